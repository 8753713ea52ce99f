/*
 * Passes a successful response on to the caller's optional listener. It then posts a
 * RemoveFromRsTask to the client's cache handler, which removes the current user from the cached
 * dish under key.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;

import org.json.JSONObject;

class RemoveFromRsCacheListener implements Response.Listener<JSONObject> {

    final ApiClient client;
    final Response.Listener listener;
    final String key;

    RemoveFromRsCacheListener(ApiClient client, Response.Listener listener, String key) {
        this.client = client;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
        // The cache update is queued only on success, after the listener has run.
        client.mDbCacheHandler.post(new RemoveFromRsTask(this));
    }
}
