/*
 * Handles a failed promotions request for CuisineActivity. The base ErrorLogListener processes the
 * error, then the refresh indicator is hidden without first checking whether the activity is
 * destroyed.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class CuisinePromotionsErrorListener extends ErrorLogListener {

    final CuisineActivity activity;

    CuisinePromotionsErrorListener(CuisineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        activity.hideRefreshing();
    }
}
