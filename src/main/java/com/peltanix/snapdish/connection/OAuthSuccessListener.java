/*
 * When connectService succeeds, passes the reply as a JSON string to the OAuth activity's
 * onServiceResponse, then sets RESULT_OK and finishes the activity.
 */
package com.peltanix.snapdish.connection;

import android.app.Activity;
import com.android.volley.Response;

import org.json.JSONObject;

class OAuthSuccessListener implements Response.Listener<JSONObject> {
    final OAuthWebViewClient client;

    OAuthSuccessListener(OAuthWebViewClient oauthwebviewclient) {
        client = oauthwebviewclient;
    }

    @Override
    public void onResponse(JSONObject jsonobject) {
        client.oauthActivity.onServiceResponse(jsonobject.toString());
        client.oauthActivity.setResult(Activity.RESULT_OK);
        client.oauthActivity.finish();
    }
}
