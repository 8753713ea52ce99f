/*
 * Passes a successful response on to the caller's optional listener. It then queues a
 * UserRefreshTask that copies details from the AppUser given at construction into the app session.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.model.AppUser;

import org.json.JSONObject;

class UserCacheResponseListener implements Response.Listener<JSONObject> {

    final ApiClient client;
    final Response.Listener listener;
    final AppUser user;

    UserCacheResponseListener(ApiClient client, Response.Listener listener, AppUser user) {
        this.client = client;
        this.listener = listener;
        this.user = user;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
        // The session is updated only after a successful reply, from the held AppUser and not from
        // the response body.
        client.mDbCacheHandler.post(new UserRefreshTask(this));
    }
}
