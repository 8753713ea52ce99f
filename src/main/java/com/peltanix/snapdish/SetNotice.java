/*
 * Shows the notification settings as a web page inside a WebView, using a server URL that carries
 * the session, device information and locale. The refresh listener from createRefreshListener is
 * attached to the web client, and the menu refresh reloads the page. The WebView is paused and
 * resumed along with the activity.
 */
package com.peltanix.snapdish;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.AppWebViewClient;
import com.peltanix.snapdish.libs.Utils;

public class SetNotice extends BaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);

        setTitle(R.string.notifications);

        // The URL builder adds session, device and locale data, so the server can render the page
        // for this user and language.
        String url = ApiClient.INSTANCE.getApiUrl("https://api.host.example/settings/fromapp/").withSession().withDeviceInfo().withLocale().toString();
        webView = (WebView) findViewById(R.id.web_view);
        AppWebViewClient client = new AppWebViewClient();
        client.setPageListener(createRefreshListener());
        client.setOpenExternally(true);
        Utils.setupWebView(webView, url, client);
        setupDefaultPullToRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return inflateMenu(menu, R.menu.refresh_home_settings_help);
    }

    @Override
    public boolean onMultiButtonSelected() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onRefreshRequested() {
        // The null check keeps a refresh from failing if the WebView has not been looked up.
        if (webView != null) {
            webView.reload();
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause(){
        super.onPause();
        // WebView.onPause and onResume exist only from API 11, so older devices skip these calls.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume(){
        super.onResume();
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
    }
}
