/*
 * Toggles a details area between its full wrapped height and a fixed collapsed height, swapping
 * the arrow image and label to match.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ExpandDetailsClickListener implements View.OnClickListener {
    final PromotionDishListFragment fragment;
    final FrameLayout detailsLayout;
    final RelativeLayout moreLayout;
    final int collapsedHeight;

    private boolean expanded;

    ExpandDetailsClickListener(PromotionDishListFragment fragment, FrameLayout detailsLayout, RelativeLayout moreLayout, int collapsedHeight) {
        this.fragment = fragment;
        this.detailsLayout = detailsLayout;
        this.moreLayout = moreLayout;
        this.collapsedHeight = collapsedHeight;

        // The flag starts true, and while it is true a click sets the height to wrap content. So
        // the first click shows the full details and switches the label to close.
        expanded = true;
    }

    @Override
    public void onClick(View v) {
        if (expanded) {
            detailsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((ImageView) moreLayout.findViewById(R.id.image_more)).setImageResource(R.drawable.arrow_up);
            ((TextView) moreLayout.findViewById(R.id.text_more)).setText(R.string.close);
        } else {
            // The collapsed height is the pixel value supplied at construction and is restored on
            // every second click.
            detailsLayout.getLayoutParams().height = collapsedHeight;
            ((ImageView) moreLayout.findViewById(R.id.image_more)).setImageResource(R.drawable.arrow_down);
            ((TextView) moreLayout.findViewById(R.id.text_more)).setText(R.string.view_entry_details);
        }

        // Flipped after each click so the next click takes the other branch.
        expanded = !expanded;
    }
}
