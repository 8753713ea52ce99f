/*
 * Marks the fetched user with follow type 0 and saves it through the storage manager, so the
 * stored user reflects the unfollow.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.model.User;

class UnfollowUserResponseListener implements Response.Listener<User> {

    UnfollowCacheTask owner;

    UnfollowUserResponseListener(UnfollowCacheTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(User response) {
        response.setFollowType(0);
        App.storageManager.saveUser(response);
    }
}
