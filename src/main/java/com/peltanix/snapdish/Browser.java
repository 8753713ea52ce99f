/*
 * Shows a web page in an in-app WebView. The address comes from the intent's data URI or its URL
 * extra, and the title from the TITLE extra, with a default when either is absent. Page events go
 * to the linkHandler, which createRefreshListener returns in place of the base listener. When a
 * DISHID extra is present and the overlay extra is left at its default of true, the dish is also
 * fetched for DishBannerListener, and fadeInOverlay and fadeOutOverlay animate detailOverlay once
 * it has been set. Subclasses can replace the address, title, link handler and dish loading
 * through the protected methods.
 */
package com.peltanix.snapdish;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.AppWebViewClient;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.libs.WebPageListener;
import com.peltanix.snapdish.ui.ObservableWebView;

public class Browser extends BaseActivity {

    /**
     * One third of the content height, or 300 when the screen height is still unknown (0) at class
     * load.
     */
    public final static int SCROLL_THRESHOLD	= App.getScreenHeight() != 0 ? App.getContentHeight() / 3 : 300;
	protected ObservableWebView webView;

	protected String url;
	/**
	 * Read from the intent, default true, and passed to the client's setOpenExternally.
	 */
	protected boolean openLinksInternally;
    private String dishId;

    ViewGroup detailOverlay;

	/**
	 * One listener per activity; returning it from createRefreshListener makes it the page
	 * listener of the WebView client set up in onCreate.
	 */
	protected WebPageListener linkHandler = new BrowserPageListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.browser);

        setActionBarTitle(getActivityTitle());


		url = getInitialUrl();
		openLinksInternally = getIntent().getBooleanExtra("com.peltanix.snapdish.OPEN_LINKS_INTERNALLY", true);
        webView = (ObservableWebView) findViewById(R.id.web_view);
		AppWebViewClient client = new AppWebViewClient();
		client.setPageListener(createRefreshListener());
		client.setOpenExternally(openLinksInternally);
		Utils.setupWebView(webView, url, client);
		setupDefaultPullToRefresh();
        // Runs after the WebView is set up; subclasses may override loadDishIfNeeded to skip the
        // dish fetch.
        loadDishIfNeeded();
	}

	@Override
	public WebPageListener createRefreshListener() {
		return linkHandler;
	}

    protected String getActivityTitle() {
        String title = null;
        if(getIntent() != null) {
            title = getIntent().getStringExtra("com.peltanix.snapdish.TITLE");
        }
        // An empty title is treated like a missing one.
        return title != null && title.length() > 0 ? title : getString(R.string.browser);
    }

	protected String getInitialUrl() {
        String url = null;
        if(getIntent() != null) {
            // The data URI takes precedence over the URL extra; with neither, null is passed to
            // setupWebView.
            url = getIntent().getDataString();
            if(url == null) {
                url = getIntent().getStringExtra("com.peltanix.snapdish.URL");
            }
        }
		return url;
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Screens titled with the help label get no open-in-browser item.
        if(!isHelpTitle()) {
            addMultiItemWithIcon(menu, R.string.open_in_browser, R.drawable.ic_action_web_site);
        }
        return inflateMenu(menu, R.menu.refresh);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch(item.getItemId()) {
		case android.R.id.home:
			// Home calls the base class's back handling directly, skipping this class's step back
			// through the WebView history.
			super.onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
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
    public boolean onMultiButtonSelected() {
		// Prefers the page currently shown and falls back to the starting address; when both are
		// null nothing is opened.
		String linkUrl = webView != null && webView.getUrl() != null ? webView.getUrl() : url;
		if(linkUrl != null) {
			Intent open = new Intent(Intent.ACTION_VIEW);
			open.setData(Uri.parse(linkUrl));
			startActivity(open);
		}
		return true;
    }

	@Override
	public boolean onRefreshRequested() {
		webView.reload();
		return true;
	}

    boolean isHelpTitle() {
        return getString(R.string.menu_help).equals(getIntent().getStringExtra("com.peltanix.snapdish.TITLE"));
    }

    /**
     * The handler told of each page the browser loads and of its title; this browser has none,
     * screens built on it return their own.
     */
    protected LinkHandler getLinkHandler() {
        return null;
    }

    /**
     * True once the WebView has left the host the browser was opened on.
     */
    static boolean isExternalUrl(Browser browser) {
        // Returns false when the starting address, the WebView or its current address is missing.
        if (browser.url == null || browser.webView == null || browser.webView.getUrl() == null) {
            return false;
        }
        String initialHost = Uri.parse(browser.url).getHost();
        // For example, opened on a.example/x and now showing b.example/y, the hosts differ and the
        // result is true; a starting address with no host gives false.
        return initialHost != null && !initialHost.equalsIgnoreCase(Uri.parse(browser.webView.getUrl()).getHost());
    }

    protected void loadDishIfNeeded() {
        loadDishDetail();
    }

    private void loadDishDetail() {
        if(getIntent() != null) {
            dishId = getIntent().getStringExtra("com.peltanix.snapdish.DISHID");
            // The dish is fetched only when an id is given and the overlay extra is absent or
            // true.
            if(getIntent().getBooleanExtra("com.peltanix.snapdish.HIDE_DETAIL_LINK_OVERLAY", true) && dishId != null) {
                ApiClient.INSTANCE.getDish(this, new DishBannerListener(this), new ErrorLogListener(), false, dishId);
            }
        }
    }

    final void fadeOutOverlay() {
        if (detailOverlay != null) {
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(500);
            // setFillAfter keeps the final alpha, so the overlay stays transparent after the fade
            // even though it remains VISIBLE.
            anim.setFillAfter(true);
            detailOverlay.setAnimation(anim);
            anim.start();
        }
    }

    final void fadeInOverlay() {
        if (detailOverlay != null) {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(300);
            anim.setFillAfter(true);
            detailOverlay.setAnimation(anim);
            // Made visible before the animation starts, so the fade from 0 to 1 can be seen.
            detailOverlay.setVisibility(View.VISIBLE);
            anim.start();
        }
    }

    /**
     * Follows the pages of a browser: the address each time one loads and the title once it is
     * shown.
     */
    public interface LinkHandler {
        void onUrlLoaded(String url);

        void setTitle(String title);
    }

}
