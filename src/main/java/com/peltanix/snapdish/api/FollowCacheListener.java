/*
 * Passes a successful follow response on to the caller's optional listener. It then queues a
 * FollowCacheTask, which reads the followable and the request tag kept in this listener.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Followable;

import org.json.JSONObject;

class FollowCacheListener implements Response.Listener<JSONObject> {

    final ApiClient client;
    final Response.Listener listener;
    final Followable followable;
    /**
     * The tag is reused for the follow-up user request, so it can be grouped or cancelled with the
     * original call.
     */
    final Object tag;

    FollowCacheListener(ApiClient client, Response.Listener listener, Followable followable, Object tag) {
        this.client = client;
        this.listener = listener;
        this.followable = followable;
        this.tag = tag;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
        // Local follow bookkeeping starts only after the server accepted the follow.
        client.mDbCacheHandler.post(new FollowCacheTask(this));
    }
}
