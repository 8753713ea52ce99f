/*
 * Handles a failed promotion request by running the superclass handling and then stopping the
 * refresh indicator.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class PromotionStopLoadingListener extends ErrorLogListener {
    final PromotionActivity activity;

    PromotionStopLoadingListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

        activity.hideRefreshing();
    }
}
