/*
 * Serializes the owner's Dish with the storage manager's gson and upserts it under the dish's id.
 * Any failure is printed and reported to Tracking instead of being thrown.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

class DishUpdateCacheTask implements Runnable {

    DishUpdateResponseListener owner;

    DishUpdateCacheTask(DishUpdateResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            App.storageManager.upsertDish(owner.dish.getId(), App.storageManager.gson.toJson(owner.dish));
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
