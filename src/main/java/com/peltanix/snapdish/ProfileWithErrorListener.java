/*
 * Handles a failed friends request on the ProfileWith screen by running the superclass handling
 * and then stopping the refresh indicator.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class ProfileWithErrorListener extends ErrorLogListener {
    final ProfileWith with;

    ProfileWithErrorListener(ProfileWith with) {
        this.with = with;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

        with.hideRefreshing();
    }
}
