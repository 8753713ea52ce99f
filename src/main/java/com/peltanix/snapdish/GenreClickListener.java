/*
 * Opens PromotionActivity for the tapped genre, starting it from the adapter's CuisineList. The
 * promotion's title is sent as both the ID and the TITLE extras, together with its promo type and
 * the list's userId.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Promotion;

class GenreClickListener implements View.OnClickListener {
    final GenreAdapter adapter;
    final Promotion promotion;

    GenreClickListener(GenreAdapter adapter, Promotion promotion) {
        this.adapter = adapter;
        this.promotion = promotion;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.cuisineList, PromotionActivity.class);
        intent.putExtra("com.peltanix.snapdish.ID", promotion.getTitle());
        intent.putExtra("com.peltanix.snapdish.TITLE", promotion.getTitle());
        intent.putExtra("com.peltanix.snapdish.TYPE", promotion.getPromoType());
        intent.putExtra("com.peltanix.snapdish.USERID", adapter.cuisineList.userId);
        adapter.cuisineList.startActivity(intent);
    }
}
