/*
 * Drives the OAuth web page, showing and hiding the activity's refresh indicator as pages load.
 * When a page whose URL contains /connect/ok.json finishes, it calls connectService for
 * serviceSlug. The success and error listeners of that call then complete or cancel the activity.
 */
package com.peltanix.snapdish.connection;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.Tracking;

class OAuthWebViewClient extends WebViewClient {
    final _ConnectionOauth oauthActivity;

    OAuthWebViewClient(_ConnectionOauth oauthactivity) {
        oauthActivity = oauthactivity;
    }

    @Override
    public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
        // Any certificate error cancels the load, so such a page is never shown.
        sslerrorhandler.cancel();
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        oauthActivity.showRefreshing();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        oauthActivity.hideRefreshing();
        // The failing page is replaced by an empty HTML document. For errorCode 5 the toast reads
        // "[5] description (failingUrl)", and the same details go to tracking.
        webView.loadData("<!DOCTYPE html><html lang=\"ja\"><head><meta charset=\"utf-8\"></head><body></body></html>", "text/html", "utf-8");
        Toast.makeText(oauthActivity, (new StringBuilder("[")).append(errorCode).append("] ").append(description).append(" (").append(failingUrl).append(")").toString(), Toast.LENGTH_LONG).show();
        Tracking.logException(new Throwable((new StringBuilder("WebView error: ")).append(failingUrl).append(" returned code ").append(errorCode).append(". ").append(description).toString()));
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        oauthActivity.hideRefreshing();
        // This is a substring match, so any URL containing that path, with or without a query,
        // starts the call, and it runs again each time such a page finishes.
        if (url.contains("/connect/ok.json"))
            ApiClient.INSTANCE.connectService(null, new OAuthSuccessListener(this), new OAuthErrorListener(this, webview), oauthActivity.serviceSlug);
        super.onPageFinished(webview, url);
    }
}
