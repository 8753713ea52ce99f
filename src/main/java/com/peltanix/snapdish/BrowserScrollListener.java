/*
 * Starts loading the next page when the user scrolls to the end of the list, by simulating a click
 * on the browser's load-more view.
 */
package com.peltanix.snapdish;

import android.os.AsyncTask.Status;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.RelativeLayout;

/** On scroll listener for the list view */
class BrowserScrollListener implements OnScrollListener {
    final DocomoRemoteFileBrowser browser;
    final RelativeLayout layout;
    final View loadMoreView;
    
    BrowserScrollListener(DocomoRemoteFileBrowser browser,
                          RelativeLayout layout,
                          View loadMoreView) {
        this.browser = browser;
        this.layout = layout;
        this.loadMoreView = loadMoreView;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        // Handle the automatic 'load more' feature
        if (browser.loadTask == null ||
                browser.loadTask.getStatus() == Status.FINISHED) {
            // Loads only when all of these hold: no list task is running, more pages remain (page
            // 0 means the collection is exhausted), the given layout is not visible, and the last
            // item is on screen. For example, first 12 plus 9 visible equals 21 total items, so it
            // fires.
            if (browser.page > 0 &&
                    layout.getVisibility() != View.VISIBLE &&
                    totalItemCount > 0 &&
                    totalItemCount == firstVisibleItem + visibleItemCount) {
                // performClick runs the view's own click handler, so reaching the end by scrolling
                // starts a load the same way a tap would.
                loadMoreView.performClick();
            }
        }
    }
    
}
