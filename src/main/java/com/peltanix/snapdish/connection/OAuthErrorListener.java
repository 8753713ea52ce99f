/*
 * Handles a failed connectService call after OAuth. It shows a connection error, logs a message
 * naming serviceSlug, and sets RESULT_CANCELED with the Intent kept in the WebView's tag.
 */
package com.peltanix.snapdish.connection;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

class OAuthErrorListener implements Response.ErrorListener {
    final OAuthWebViewClient client;
    final WebView webView;

    OAuthErrorListener(OAuthWebViewClient oauthwebviewclient, WebView webview) {
        client = oauthwebviewclient;
        webView = webview;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        Toast.makeText(client.oauthActivity, R.string.error_connection, Toast.LENGTH_LONG).show();
        volleyerror.printStackTrace();
        Tracking.logException(new Throwable((new StringBuilder("OAuth for ")).append(client.oauthActivity.serviceSlug).append(" could not be completed successfully.").toString()));
        // The WebView's tag has to hold an Intent or null, or the cast throws; this listener does
        // not finish the activity.
        client.oauthActivity.setResult(Activity.RESULT_CANCELED, (Intent)webView.getTag());
    }
}
