/*
 * Animates a layout's top margin from startMargin down to zero, rewriting its RelativeLayout
 * parameters on every frame; the layout must use RelativeLayout parameters or the cast fails.
 */
package com.peltanix.snapdish;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class CollapseAnimation extends Animation {

	final DetailActivity activity;
	final LinearLayout layout;
	final int startMargin; 
	
	CollapseAnimation(DetailActivity activity, LinearLayout layout, int startMargin) {
		this.activity = activity;
		this.layout = layout;
		this.startMargin = startMargin;
	}
	
	@Override 
	protected void applyTransformation(float interpolatedTime, Transformation t) { 
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		// With startMargin 200 and interpolatedTime 0.25 the margin is 150; at 1.0 it reaches 0.
		layoutParams.topMargin = (int)(startMargin - startMargin * interpolatedTime);
		layout.setLayoutParams(layoutParams); 
	} 

}
