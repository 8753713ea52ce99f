/*
 * Passes a successful response on to the caller's optional listener. It then posts a StarOnTask to
 * the client's cache handler for the dish cached under key.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;

import org.json.JSONObject;

class StarOnCacheListener implements Response.Listener<JSONObject> {

    final ApiClient client;
    final Response.Listener listener;
    final String key;

    StarOnCacheListener(ApiClient client, Response.Listener listener, String key) {
        this.client = client;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
        // The cache change is queued only after a successful reply, once the listener has run.
        client.mDbCacheHandler.post(new StarOnTask(this));
    }
}
