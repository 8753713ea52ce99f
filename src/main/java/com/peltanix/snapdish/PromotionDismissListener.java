/*
 * Dismisses a promotion banner by recording its title as viewed through `App` and hiding the
 * attention layout.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.Promotion;

class PromotionDismissListener implements View.OnClickListener {
    final DishesPromotionListener owner;
    final Promotion promotion;
    PromotionDismissListener(DishesPromotionListener owner, Promotion promotion) {
        this.owner = owner;
        this.promotion = promotion;
    }
    @Override
    public void onClick(View v) {
        App.markCampaignViewed(promotion.getTitle());
        // The banner is searched from the root view, so the clicked view need not contain it.
        View parent = v.getRootView();
        if (parent != null) {
            parent.findViewById(R.id.layout_attention).setVisibility(View.GONE);
        }
    }
}
