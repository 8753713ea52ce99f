/*
 * On a failed official-users request, logs through ErrorLogListener and, if the pickup layout
 * exists, removes all its views so the section disappears.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class OfficialUsersErrorCallback extends ErrorLogListener {

	final FeaturedUserActivity activity;

	OfficialUsersErrorCallback(FeaturedUserActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

        if (this.activity.pickupLayout != null) {
            this.activity.pickupLayout.removeAllViews();
        }
    }

}
