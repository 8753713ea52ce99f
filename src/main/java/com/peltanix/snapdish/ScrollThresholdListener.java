/*
 * Fades the browser overlay out once the watched view's top passes Browser.SCROLL_THRESHOLD and
 * back in when it drops below it. It uses scrolledDown so that each fade fires only on a crossing.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.ui.BoundsChangeListener;

class ScrollThresholdListener implements BoundsChangeListener {
	final DishBannerListener owner;
	
	private boolean scrolledDown;
	
	ScrollThresholdListener(DishBannerListener owner) {
		this.owner = owner;
		this.scrolledDown = false;
	}

	@Override
	public void onBoundsChanged(int l, int t, int oldl, int oldt) {
		// A top exactly equal to the threshold changes nothing in either state.
		if(!scrolledDown && t > Browser.SCROLL_THRESHOLD) {
			scrolledDown = true;
			
			owner.browser.fadeOutOverlay();
		} else if (scrolledDown && t < Browser.SCROLL_THRESHOLD) {
			scrolledDown = false;
			
			owner.browser.fadeInOverlay();
		}
	}

}
