/*
 * Opens `PromotionActivity` for the clicked promotion. Its campaign type, id and title go in as
 * intent extras, and the activity is started from the fragment reached through the owner's owner.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Promotion;

class PromotionOpenListener implements View.OnClickListener {
    final DishesPromotionListener owner;
    final Promotion promotion;
    PromotionOpenListener(DishesPromotionListener owner, Promotion promotion) {
        this.owner = owner;
        this.promotion = promotion;
    }
    @Override
    public void onClick(View v) {
        // A failure while building or starting the intent is printed and reported to `Tracking`,
        // so the click never crashes.
        try {
            Intent intent = new Intent(owner.owner.getActivity(), PromotionActivity.class);
            intent.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.CAMPAIGN);
            intent.putExtra("com.peltanix.snapdish.ID", promotion.getId());
            intent.putExtra("com.peltanix.snapdish.TITLE", promotion.getTitle());
            owner.owner.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
