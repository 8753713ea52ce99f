/*
 * Handles a tap on a top-level cuisine row. A promotion with children acts as an expandable group:
 * the tap toggles the sibling children layout and its arrow, and fills the layout on the first
 * open. A promotion without children goes through the activity's click check, then selection and
 * terms loading.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.DishCardRenderer;

class CuisineClickListener implements View.OnClickListener {
    final  CuisineListener cuisineListener;
    CuisineClickListener( CuisineListener cuisineListener) {
        this.cuisineListener = cuisineListener;
    }

    @Override
    public void onClick(View view) {
        Promotion p = (Promotion) view.getTag();
        if (p.hasChildren()) {
            // The children container is looked up from the row's parent, so it must sit beside the
            // tapped view in the same group layout.
            ViewGroup list = (ViewGroup) ((ViewGroup) view.getParent()).findViewById(R.id.layout_children);
            // Visibility is flipped first so the arrow below reads the new state: expanded shows
            // arrow_down and collapsed shows arrow_right.
            list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            ((ImageView) view.findViewById(R.id.arrow)).setImageResource(list.getVisibility() == View.VISIBLE ?
                    R.drawable.arrow_down : R.drawable.arrow_right);
            // children are only inflated on the first expand
            if (list.getChildCount() == 0) {
                // Each child row gets listeners built on this object, and through them child taps
                // still reach the same activity.
                DishCardRenderer.populatePromotionsWithFallbackIcon(
                        cuisineListener.activity, list, -1, R.layout.zzz_cuisine_list_child, R.drawable.icon_cuisine, p.getChildren(),
                        true, new CuisineChildClickListener(this), new CuisineChildViewBinder(this));
            }
        } else if (cuisineListener.activity.handlePromotionClick(p, view)) {
            cuisineListener.activity.selectPromotion(p, view);
            cuisineListener.activity.loadTermsOfService(p, view);
        }
    }
}
