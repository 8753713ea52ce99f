/*
 * Keeps the Welcome screen's left and right pager arrows in step with the selected page of a
 * FixedViewPager, hiding an arrow when there is no page further in that direction.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.ui.FixedViewPager;

class PagerArrowListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final FixedViewPager pager;
    final Welcome welcome;

    PagerArrowListener(Welcome welcome, FixedViewPager pager) {
        this.welcome = welcome;
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With three pages, page 0 hides only the left arrow, page 2 only the right, and page 1
        // shows both; a single page hides both.
        welcome.findViewById(R.id.arrow_pager_left).setVisibility(
                (position == 0)
                        ? View.GONE
                        : View.VISIBLE);
        // The pager must have an adapter by the time a page is selected.
        welcome.findViewById(R.id.arrow_pager_right).setVisibility(
                (position == pager.getAdapter().getCount() - 1)
                        ? View.GONE
                        : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
