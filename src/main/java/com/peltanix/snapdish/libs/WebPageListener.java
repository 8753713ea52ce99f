/*
 * Receives notice when a WebView page starts and finishes loading.
 */
package com.peltanix.snapdish.libs;

import android.webkit.WebView;

public interface WebPageListener {
    public void onPageStarted(WebView view, String url);

    public void onPageFinished(WebView view, String url);
}
