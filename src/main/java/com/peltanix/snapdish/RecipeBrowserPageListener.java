/*
 * Forwards page events from the recipe web view. It toggles the refresh indicator and reports the
 * URL, with its scheme removed, to the link handler at both page start and page finish.
 */
package com.peltanix.snapdish;

import android.webkit.WebView;

import com.peltanix.snapdish.libs.WebPageListener;

class RecipeBrowserPageListener implements WebPageListener {
    RecipeBrowser browser;

    RecipeBrowserPageListener(RecipeBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        browser.showRefreshing();

        if(browser.getLinkHandler() != null && url != null) {
            browser.getLinkHandler().onUrlLoaded(url.replace("http://", "").replace("https://", ""));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        browser.hideRefreshing();

        if(browser.getLinkHandler() != null && url != null) {
            browser.getLinkHandler().onUrlLoaded(url.replace("http://", "").replace("https://", ""));
        }
    }
}
