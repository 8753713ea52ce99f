/*
 * Adjusts each promotion row drawn by DishCardRenderer by hiding its arrow. When the activity's
 * count is above one, the check image shows whether the promotion's title is among
 * selectedCuisines; otherwise the check image is hidden.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ImageView;

import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.PromotionBinder;

class PromotionViewBinder implements PromotionBinder {

    final PromotionsListener listener;

    PromotionViewBinder(PromotionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(View view, Promotion story) {
        view.findViewById(R.id.arrow).setVisibility(View.GONE);
        if (listener.activity.count > 1) {
            view.findViewById(R.id.image_check).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.image_check)).setImageResource(listener.activity.selectedCuisines.contains(story.getTitle()) ? R.drawable.check_on : R.drawable.check_off);
        } else {
            view.findViewById(R.id.image_check).setVisibility(View.GONE);
        }
    }

}
