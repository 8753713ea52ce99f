/*
 * Wraps a user listener so that each delivered user is first passed on and then saved by a
 * CacheUserRunnable posted to the client's mDbCacheHandler, which runs the save on that handler's
 * thread.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.model.User;

class UserCacheCallback implements Response.Listener<User> {
    final Response.Listener<User> listener;
    final ApiClient client;

    UserCacheCallback(ApiClient client, Response.Listener<User> listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onResponse(User user) {
        // The user is still cached when no listener was given.
        if (listener != null) {
            listener.onResponse(user);
        }

        // Cache user data on user object receipt
        client.mDbCacheHandler.post(new CacheUserRunnable(this, user));
    }
}
