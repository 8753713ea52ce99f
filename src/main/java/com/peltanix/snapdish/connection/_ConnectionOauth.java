/*
 * Base screen for services linked through a web sign-in page. onCreate calls configure so the
 * subclass can fill in title and endpoint. When online, it clears the WebView cookies and loads
 * the endpoint in a WebView driven by OAuthWebViewClient; when offline, it shows a warning and
 * closes. onServiceResponse is the hook subclasses implement to store the service's reply.
 */
package com.peltanix.snapdish.connection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.BaseActivity;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;

public abstract class _ConnectionOauth extends BaseActivity {
    protected String serviceTitle;
    protected String serviceSlug;
    protected String serviceType;
    protected String endpointUrl;
    private WebView webView;

    protected abstract void configure();

    protected abstract void onServiceResponse(String str);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        configure();
        setActionBarTitle(this.serviceTitle + " " + getString(R.string.connections));
        // Canceled is the default result, so leaving by any path that does not set another result
        // reports cancellation.
        setResult(Activity.RESULT_CANCELED);
        if (App.isNetworkConnected()) {
            showRefreshing();
            try {
                CookieSyncManager.createInstance(this);
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().setAcceptCookie(true);
                // Removing all cookies starts each sign-in without a leftover session; failures
                // here are logged and the page loads anyway.
                CookieManager.getInstance().removeAllCookie();
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
            this.webView = (WebView) findViewById(R.id.web_view);
            // The endpoint passes through ApiClient.devUrl before it is loaded.
            Utils.setupWebView(this.webView, ApiClient.devUrl(this.endpointUrl), new OAuthWebViewClient( this));
            return;
        }
        Toast.makeText(this, R.string.warning_offline, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // configure runs again on a new intent, resetting the subclass fields, but the page is not
        // reloaded.
        configure();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh, menu);
        return super.inflateMenu(menu, R.menu.help);
    }

    @Override
    public boolean onRefreshRequested() {
        ((WebView) findViewById(R.id.web_view)).reload();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The canceled result carries whatever Intent is kept in the WebView's tag, and the
        // blogshare preferences are wiped before the screen closes.
        setResult(Activity.RESULT_CANCELED, (Intent) this.webView.getTag());
        SharedPreferences.Editor edit = getSharedPreferences("blogshare", Context.MODE_PRIVATE).edit();
        edit.clear();
        edit.commit();
        finish();
    }
}
