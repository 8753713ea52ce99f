/*
 * Animation for ViewRecipe that moves a layout's top margin from startMargin down to zero as the
 * interpolated time runs from 0 to 1.
 */
package com.peltanix.snapdish;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class LayoutMarginAnimation extends Animation {
    final int startMargin;
    final LinearLayout layout;
    final ViewRecipe recipe;

    LayoutMarginAnimation(ViewRecipe recipe, LinearLayout layout, int startMargin) {
        this.recipe = recipe;
        this.layout = layout;
        this.startMargin = startMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The layout must sit inside a RelativeLayout, or this cast throws. With startMargin 200
        // and interpolatedTime 0.25 the margin becomes 200 - 50 = 150; at 1.0 it is 0.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.layout.getLayoutParams();
        params.topMargin = (int) (startMargin - (startMargin * interpolatedTime));
        layout.setLayoutParams(params);
    }
}
