/*
 * Saves one user through App.storageManager when run, as posted by UserCacheCallback; any
 * exception is printed and sent to Tracking so a failed save does not propagate out of run.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.User;

class CacheUserRunnable implements Runnable {
    final UserCacheCallback wrapper;
    final User user;

    CacheUserRunnable(final UserCacheCallback wrapper, final User user) {
        this.wrapper = wrapper;
        this.user = user;
    }

    @Override
    public void run() {
        try {
            App.storageManager.saveUser(user);
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
