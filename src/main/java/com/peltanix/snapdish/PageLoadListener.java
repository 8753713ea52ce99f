/*
 * Mirrors WebView page loading onto the activity's refresh indicator. The indicator is shown when
 * a page starts loading and hidden when the page finishes.
 */
package com.peltanix.snapdish;

import android.webkit.WebView;

class PageLoadListener implements com.peltanix.snapdish.libs.WebPageListener {
	final BaseActivity activity;
	PageLoadListener(BaseActivity activity) { this.activity = activity; }

    @Override
    public void onPageStarted(WebView view, String title) {
		activity.showRefreshing();
    }
    @Override
    public void onPageFinished(WebView view, String url) {
		activity.hideRefreshing();
    }
}
