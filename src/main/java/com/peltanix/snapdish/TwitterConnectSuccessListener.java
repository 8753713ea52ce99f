/*
 * Applies a Twitter option the server accepted, unless the Connection activity is destroyed. It
 * stores the type under the tp key in the twitter preferences and writes the title into the
 * text_option label of the row holding the menu's anchor view.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;

import org.json.JSONObject;

class TwitterConnectSuccessListener implements Response.Listener<JSONObject> {

    final TwitterConnectMenuListener menuListener;

    TwitterConnectSuccessListener(TwitterConnectMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!menuListener.connection.destroyed) {

            // commit writes the preference synchronously, so it is saved before the label changes.
            menuListener.connection.getApplicationContext()
                    .getSharedPreferences("twitter", Activity.MODE_PRIVATE)
                    .edit().remove("tp")
                    .putString("tp", menuListener.type)
                    .commit();


            ((TextView) ((LinearLayout) menuListener.view.getParent()).findViewById(R.id.text_option)).setText(menuListener.title);

        }
    }
}
