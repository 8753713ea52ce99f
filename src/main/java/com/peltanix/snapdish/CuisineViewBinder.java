/*
 * Sets the trailing indicators of a top-level cuisine row. Group rows with children hide the check
 * and leave the arrow as it is, for the click listener to flip. Leaf rows show an on or off check
 * in place of the arrow when the activity's count is above one; otherwise they show the arrow and
 * no check.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ImageView;

import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.PromotionBinder;

class CuisineViewBinder implements PromotionBinder {

    final CuisineListener cuisineListener;

    CuisineViewBinder(CuisineListener cuisineListener) {
        this.cuisineListener = cuisineListener;
    }

    @Override
    public void bind(View view, Promotion p) {
        if(p.hasChildren()){
            view.findViewById(R.id.image_check).setVisibility(View.GONE);
        }else{
            if(cuisineListener.activity.count>1){
                view.findViewById(R.id.arrow).setVisibility(View.GONE);
                view.findViewById(R.id.image_check).setVisibility(View.VISIBLE);
                ((ImageView)view.findViewById(R.id.image_check)).setImageResource(
                        cuisineListener.activity.selectedCuisines.contains(p.getTitle())?R.drawable.check_on:R.drawable.check_off
                );
            }else{
                view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                view.findViewById(R.id.image_check).setVisibility(View.GONE);
            }
        }
    }
}
