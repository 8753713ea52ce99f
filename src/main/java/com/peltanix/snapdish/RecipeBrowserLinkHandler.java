/*
 * Relays a Browser's page events to the action bar of the RecipeBrowser it was built with, looking
 * the bar up on every call and doing nothing when the activity has none.
 */
package com.peltanix.snapdish;

import android.support.v7.app.ActionBar;

/**
 * Shows the address of the page RecipeBrowser loaded as the action bar's subtitle, and a page's
 * title as its title.
 */
class RecipeBrowserLinkHandler implements Browser.LinkHandler {
    final RecipeBrowser browser;

    RecipeBrowserLinkHandler(RecipeBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onUrlLoaded(String url) {
        ActionBar actionBar = browser.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(url);
        }
    }

    @Override
    public void setTitle(String title) {
        ActionBar actionBar = browser.getSupportActionBar();
        // A null title leaves the bar's current title in place, while onUrlLoaded passes a null
        // url to setSubtitle as it is.
        if (actionBar != null && title != null) {
            actionBar.setTitle(title);
        }
    }
}
