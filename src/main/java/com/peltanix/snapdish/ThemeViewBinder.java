/*
 * Binds a theme row's trailing indicators. The arrow is always hidden, and the check mark appears
 * only when the activity's count is above one. The check is on when the theme's title is in
 * selectedCuisines and off otherwise.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ImageView;

import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.PromotionBinder;

class ThemeViewBinder implements PromotionBinder {
	final ThemeListener themeListener;

	ThemeViewBinder(ThemeListener themeListener) {
		this.themeListener = themeListener;
	}

	@Override
	public void bind(View view, Promotion p) {
		view.findViewById(R.id.arrow).setVisibility(View.GONE);
		if (themeListener.activity.count > 1) {
			view.findViewById(R.id.image_check).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.image_check)).setImageResource(
					themeListener.activity.selectedCuisines.contains(p.getTitle())
							? R.drawable.check_on : R.drawable.check_off);
		} else {
			view.findViewById(R.id.image_check).setVisibility(View.GONE);
		}
	}
}
