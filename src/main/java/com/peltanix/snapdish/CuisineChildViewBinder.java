/*
 * Binds the check mark of a child cuisine row, reaching the activity through the parent click
 * listener and its cuisine listener. The check is shown only when the activity's count is above
 * one. It is on if the child's title is in selectedCuisines and off otherwise, and it is hidden
 * when the count is one or less.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ImageView;

import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.PromotionBinder;

class CuisineChildViewBinder implements PromotionBinder {

    final CuisineClickListener cuisineClickListener;

    CuisineChildViewBinder(CuisineClickListener cuisineClickListener) {
        this.cuisineClickListener = cuisineClickListener;
    }

    @Override
    public void bind(View view, Promotion p) {
        if(cuisineClickListener.cuisineListener.activity.count>1){
            view.findViewById(R.id.image_check).setVisibility(View.VISIBLE);
            ((ImageView)view.findViewById(R.id.image_check)).setImageResource(
                    cuisineClickListener.cuisineListener.activity.selectedCuisines.contains(p.getTitle())?R.drawable.check_on:R.drawable.check_off
            );
        }else{
            view.findViewById(R.id.image_check).setVisibility(View.GONE);
        }
    }
}
