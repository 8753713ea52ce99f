/*
 * Handles the banner's dismiss button: it fades the browser's overlay out and then clears the
 * browser's reference to it.
 */
package com.peltanix.snapdish;

import android.view.View;

class BannerDismissListener implements View.OnClickListener {
	final DishBannerListener listener;
	BannerDismissListener(DishBannerListener listener) {
		this.listener = listener;
	}
    @Override
    public void onClick(View v) {
    	listener.browser.fadeOutOverlay();
    	listener.browser.detailOverlay = null;
    }
}
