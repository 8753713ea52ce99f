/*
 * Handles a tap on a theme row. The Promotion comes from the view tag, and it is selected and its
 * terms loaded only when the activity's click check passes.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.Promotion;

class ThemeClickListener implements View.OnClickListener {
	final ThemeListener themeListener;

	ThemeClickListener(ThemeListener themeListener) {
		this.themeListener = themeListener;
	}

	@Override
	public void onClick(View view) {
		Promotion p = (Promotion) view.getTag();
		if (themeListener.activity.handlePromotionClick(p, view)) {
			themeListener.activity.selectPromotion(p, view);
			themeListener.activity.loadTermsOfService(p, view);
		}
	}
}
