/*
 * Closes EditProfile when a profile request fails. After the parent listener's handling, it stops
 * the refresh indicator, shows a connection error toast and finishes with RESULT_CANCELED.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.widget.Toast;

import com.peltanix.snapdish.api.ErrorLogListener;

/** Handle volley errors during profile viewing */
class ProfileErrorListener extends ErrorLogListener {
    final EditProfile activity;
    
    ProfileErrorListener(EditProfile activity) {
        this.activity = activity;
    }
    
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        super.onErrorResponse(error);
        activity.hideRefreshing();
        Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_LONG).show();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
    
}
