/*
 * Records an unfollow locally on the cache handler. Stale follow events are purged first, then a
 * FollowEvent with type 0 is upserted for the followable.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.FollowEvent;
import com.peltanix.snapdish.model.User;

class UnfollowCacheTask implements Runnable {

    UnfollowCacheListener owner;

    UnfollowCacheTask(UnfollowCacheListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            App.storageManager.purgeStaleFollowEvents();
            App.storageManager.upsertFollowEvent(new FollowEvent(0, owner.followable));
            // Only User followables trigger a fresh fetch, and UnfollowUserResponseListener saves
            // its result. No error listener is passed, so a failed fetch is not handled here.
            if (owner.followable instanceof User) {
                owner.client.getUser(owner.tag, new UnfollowUserResponseListener(this), null, false, owner.followable.getId());
            }
        } catch (Exception e) {
            // Errors are printed and reported to Tracking.
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
