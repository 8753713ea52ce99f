/*
 * Copies the owner's user full name and account name into App's session fields, then saves the
 * session. Failures are printed and reported to Tracking.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

class UserRefreshTask implements Runnable {

    UserCacheResponseListener owner;

    UserRefreshTask(UserCacheResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            App.fullName = owner.user.getFullName();
            App.screenName = owner.user.getAccountName();
            // The session is saved after both fields are set, so the stored session sees the pair
            // together.
            App.saveSession();
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
