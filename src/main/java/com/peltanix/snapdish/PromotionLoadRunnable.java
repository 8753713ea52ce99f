/*
 * Applies a loaded promotion to its activity. It sets the title, adds the fragment, refreshes the
 * menu, fetches the promoter's user, marks campaigns as viewed and records a screen view.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Promotion;

class PromotionLoadRunnable implements Runnable {
    final PromotionActivity activity;
    final Promotion promotion;

    PromotionLoadRunnable(PromotionActivity activity, Promotion promotion) {
        this.activity = activity;
        this.promotion = promotion;
    }

    @Override
    public void run() {
        // Stored first because every later step reads the promotion back from the activity.
        activity.promotion = promotion;
        activity.setActionBarTitle(activity.promotion.getTitle());
        activity.addFragment();
        // The menu is prepared again only if it already exists, so menu items can reflect the
        // promotion.
        if (activity.menu != null)
            activity.onPrepareOptionsMenu(activity.menu);

        // The user is fetched only when both the meta and its user id are present; the result is
        // stored in activity.user by PromotionUserResponseListener.
        if (activity.promotion.getMeta() != null && activity.promotion.getMeta().getUserId() != null)
            ApiClient.INSTANCE.getUser(activity.getRequestTag(),
                    new PromotionUserResponseListener(this),
                    new ErrorLogListener(), false, activity.promotion.getMeta().getUserId());

        if (activity.promotion.getPromoType() == Promotion.Type.CAMPAIGN)
            App.markCampaignViewed(activity.promotion.getTitle());

        // For a CAMPAIGN titled "Spring" with user id 42, the label becomes "campaign title:Spring
        // userId:42"; without a user id the suffix is left off.
        String screenViewLabel = activity.promotion.getPromoType().name().toLowerCase() + " title:" + activity.promotion.getTitle();
        if (activity.userId != null)
            screenViewLabel += " userId:" + activity.userId;

        Tracking.trackScreenView(activity, screenViewLabel);
    }
}
