/*
 * Handles a tap on a child row inside an expanded cuisine group. It reads the Promotion from the
 * view tag and, if the activity accepts the click, selects it and loads its terms. Unlike campaign
 * rows, no one-at-a-time check is made here.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.Promotion;

class CuisineChildClickListener implements View.OnClickListener {
    final CuisineClickListener cuisineClickListener;

    CuisineChildClickListener( CuisineClickListener cuisineClickListener) {
        this.cuisineClickListener = cuisineClickListener;
    }

    @Override
    public void onClick(View view) {
        Promotion p = (Promotion) view.getTag();
        if (cuisineClickListener.cuisineListener.activity.handlePromotionClick(p, view)) {
            cuisineClickListener.cuisineListener.activity.selectPromotion(p, view);
            cuisineClickListener.cuisineListener.activity.loadTermsOfService(p, view);
        }
    }
}
