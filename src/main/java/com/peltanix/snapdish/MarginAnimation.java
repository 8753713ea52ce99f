/*
 * Animation that slides a LinearLayout down by growing its top margin from zero to the given
 * value.
 */
package com.peltanix.snapdish;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class MarginAnimation extends Animation
{
	final ViewRecipe recipe;
    final LinearLayout layout;
    final int margin;

    MarginAnimation(ViewRecipe recipe, LinearLayout layout, int margin)
    {
    	this.recipe = recipe;
        this.layout = layout;
        this.margin = margin;
    }

    @Override
    protected void applyTransformation (float interpolatedTime, Transformation t)
    {
        // The cast requires the layout to sit in a RelativeLayout. setLayoutParams triggers the
        // relayout. For example, margin 200 at interpolatedTime 0.5 gives topMargin 100.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.topMargin = (int) (margin * interpolatedTime);
        layout.setLayoutParams(layoutParams);
    }
}
