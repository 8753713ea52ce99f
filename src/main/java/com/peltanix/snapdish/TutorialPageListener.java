/*
 * Shows or hides the tutorial's pager arrows as pages change: the left arrow is hidden on the
 * first page and the right arrow on the last. Scroll callbacks are ignored.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.ui.FixedViewPager;

class TutorialPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final Tutorial tutorial;
	final FixedViewPager pager;
	TutorialPageListener(Tutorial tutorial, FixedViewPager pager) {
		this.tutorial = tutorial;
		this.pager = pager;
	}
    @Override
    public void onPageScrolled(int pos, float offset, int offsetPixels) { }

    @Override
    public void onPageSelected(int pos) {
        tutorial.findViewById(R.id.arrow_pager_left).setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
        // With 4 pages, the right arrow is hidden only at pos 3. With a single page, both arrows
        // are hidden.
        tutorial.findViewById(R.id.arrow_pager_right).setVisibility(pos == (pager.getAdapter().getCount()-1) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
