package com.peltanix.snapdish;

import android.view.View;
import android.view.View.OnClickListener;

/** On click listener that starts loading the file list */
class BrowserClickListener implements OnClickListener {
    final DocomoRemoteFileBrowser browser;
    
    BrowserClickListener(DocomoRemoteFileBrowser browser) {
        this.browser = browser;
    }
    
    @Override
    public void onClick(View v) {
        // Loading is only started here, so the list is driven entirely through the browser's own
        // startLoading.
        browser.startLoading();
    }
}
