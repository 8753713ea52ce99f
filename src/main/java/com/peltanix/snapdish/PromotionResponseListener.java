/*
 * Handles a successful promotion request by stopping the refresh indicator and passing the
 * promotion to onPromotionLoaded.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Promotion;

class PromotionResponseListener implements Response.Listener<Promotion> {
    final PromotionActivity activity;

    PromotionResponseListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Promotion promotion) {
        activity.hideRefreshing();

        activity.onPromotionLoaded(promotion);
    }
}
