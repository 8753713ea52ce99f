/*
 * Volley success handler that stores the response's fb_opengraph array as the active shares and
 * then refreshes the configuration's toggles.
 */
package com.peltanix.snapdish.connection;

import com.peltanix.snapdish.social.facebook.FacebookOpenGraph;

import org.json.JSONObject;

class OpenGraphResponseListener implements com.android.volley.Response.Listener<JSONObject> {

    final OpenGraphActionConfiguration configuration;

    OpenGraphResponseListener(OpenGraphActionConfiguration configuration)
    {
        this.configuration = configuration;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray gives null if the key is absent or does not hold an array.
        FacebookOpenGraph.saveActiveShares(response.optJSONArray("fb_opengraph"));
        this.configuration.refreshToggles();
    }
}
