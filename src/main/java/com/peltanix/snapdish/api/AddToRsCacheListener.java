/*
 * Passes a successful JSON response on to the caller's optional listener. It then posts an
 * AddToRsTask to the client's cache handler so the cached dish under key gets updated.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;

import org.json.JSONObject;

class AddToRsCacheListener implements Response.Listener<JSONObject> {

    final ApiClient client;
    final Response.Listener listener;
    final String key;

    AddToRsCacheListener(ApiClient client, Response.Listener listener, String key) {
        this.client = client;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
        // The cache work is queued after the listener has returned, on the cache handler's own
        // thread of execution.
        client.mDbCacheHandler.post(new AddToRsTask(this));
    }
}
