/*
 * Shows the recipe books web page in a WebView: one book when an ID extra is given, otherwise the
 * book list. The address gets locale and token parameters from ApiClient. Back steps through the
 * page history before closing, refresh reloads the page, and the WebView is paused and resumed
 * with the activity.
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

public class Books extends BaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browser);
        setTitle(R.string.books);

        String bookId = getIntent().getStringExtra("com.peltanix.snapdish.ID");
        // For example, an ID of "42" gives .../books/42/?noheader=1.
        String sourceUrl = bookId != null ? "https://api.recipes.example/books/{id}/?noheader=1".replace("{id}", bookId)
                : "https://api.recipes.example/books/?noheader=1";
        String url = ApiClient.INSTANCE.getApiUrl(sourceUrl).withLocale().withToken().build().toString();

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
        // The multi button behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
	public boolean onRefreshRequested() {
        if(webView != null) {
            webView.reload();
        }
		return true;
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from API level 11, so older devices skip these
        // calls.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
    }

}
