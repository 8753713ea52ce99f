/*
 * Records a follow locally on the cache handler. Stale follow events are purged first, then a
 * FollowEvent with type 1 is upserted for the followable.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.FollowEvent;
import com.peltanix.snapdish.model.User;

class FollowCacheTask implements Runnable {

    FollowCacheListener owner;

    FollowCacheTask(FollowCacheListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            App.storageManager.purgeStaleFollowEvents();
            App.storageManager.upsertFollowEvent(new FollowEvent(1, owner.followable));
            // Only User followables trigger a fresh fetch of the user, whose result
            // FollowUserResponseListener saves. No error listener is passed, so a failed fetch has
            // no handler here.
            if (owner.followable instanceof User) {
                owner.client.getUser(owner.tag, new FollowUserResponseListener(this), null, false, owner.followable.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
