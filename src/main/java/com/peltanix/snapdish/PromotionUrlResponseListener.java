/*
 * Receives a URL for the promotion, clears the multi item's progress and shows the terms dialog
 * for that URL.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;

class PromotionUrlResponseListener implements Response.Listener<String> {
    final PromotionActivity activity;

    PromotionUrlResponseListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url) {
        activity.setMenuItemProgress(R.id.menu_multi, false);

        activity.showTosDialog(url);
    }
}
