/*
 * Handles a failed cuisine fetch: ErrorLogListener processes the error first, then the activity's
 * refresh indicator is hidden so it stops spinning.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class CuisineFetchErrorListener extends ErrorLogListener {

    final CuisineActivity activity;

    CuisineFetchErrorListener(CuisineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        activity.hideRefreshing();
    }
}
