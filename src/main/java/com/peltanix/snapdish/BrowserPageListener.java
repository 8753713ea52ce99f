/*
 * Relays the web view's page start and finish events to the Browser. It shows the refresh
 * indicator at start and hides it at finish. When links open internally and the URL is not
 * external, it passes the loaded URL, and later the page title, to the link handler.
 */
package com.peltanix.snapdish;

import android.webkit.WebView;

import com.peltanix.snapdish.libs.WebPageListener;

class BrowserPageListener implements WebPageListener {
    Browser browser;

    BrowserPageListener(Browser browser) {
        this.browser = browser;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        browser.showRefreshing();

        // Each of the three checks must pass before the link handler hears anything, so a browser
        // without a handler only gets the refresh indicator.
        if(browser.openLinksInternally && !Browser.isExternalUrl(browser) &&
                browser.getLinkHandler() != null) browser.getLinkHandler().onUrlLoaded(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        browser.hideRefreshing();

        if(browser.openLinksInternally && !Browser.isExternalUrl(browser) &&
            browser.getLinkHandler() != null) browser.getLinkHandler().setTitle(view.getTitle());
    }
}
