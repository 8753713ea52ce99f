/*
 * Marks the fetched user with follow type 1 and saves it through the storage manager, so the
 * stored user reflects the follow.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.model.User;

class FollowUserResponseListener implements Response.Listener<User> {

    FollowCacheTask owner;

    FollowUserResponseListener(FollowCacheTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(User response) {
        response.setFollowType(1);
        App.storageManager.saveUser(response);
    }
}
