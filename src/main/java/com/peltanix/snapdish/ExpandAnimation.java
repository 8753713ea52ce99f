/*
 * Grows a layout's top margin from zero to endMargin over the animation, the reverse of
 * CollapseAnimation; the layout must use RelativeLayout parameters.
 */
package com.peltanix.snapdish;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class ExpandAnimation extends Animation {

	final DetailActivity activity;
	final LinearLayout layout;
	final int endMargin;
	
	ExpandAnimation(DetailActivity activity, LinearLayout layout, int endMargin) {
		this.activity = activity;
		this.layout = layout;
		this.endMargin = endMargin;
	}

	@Override 

	protected void applyTransformation(float interpolatedTime, Transformation t) { 
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		// With endMargin 200 and interpolatedTime 0.5 the margin is 100; the int cast truncates,
		// so 0.333 gives 66.
		layoutParams.topMargin = (int)(endMargin * interpolatedTime);
		layout.setLayoutParams(layoutParams); 
	} 
};
