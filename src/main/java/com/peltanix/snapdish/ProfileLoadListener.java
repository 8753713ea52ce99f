/*
 * Fills EditProfile's fields with the user returned by the profile request, after stopping the
 * refresh indicator. Nothing happens if the activity was already destroyed.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.AppUser;

/** Shows the loaded user data in EditProfile */
class ProfileLoadListener implements com.android.volley.Response.Listener<AppUser> {
    final EditProfile activity;
    
    ProfileLoadListener(EditProfile activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(AppUser response) {
        if (activity.destroyed) {
            return;
        }
        
        activity.hideRefreshing();
        activity.populateFields(response);
    }
    
}
