/*
 * Waits until the list stops scrolling before loading a page the fragment has flagged as pending.
 * When `pendingReview` is set and the state becomes idle, the flag is cleared first, so each set
 * flag triggers one next-page request.
 */
package com.peltanix.snapdish;

import android.widget.AbsListView;

class DishesScrollListener implements AbsListView.OnScrollListener {
    final FragmentDishes fragment;
    DishesScrollListener(FragmentDishes fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (fragment.pendingReview && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.pendingReview = false;
            fragment.loadNextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
