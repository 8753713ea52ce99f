/*
 * Deletes the owner's dish from local storage by its id, on the cache handler. Failures are
 * printed and reported to Tracking.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

class DishDeleteCacheTask implements Runnable {

    DishDeleteCacheListener owner;

    DishDeleteCacheTask(DishDeleteCacheListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            App.storageManager.deleteDish(owner.dish.getId());
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
