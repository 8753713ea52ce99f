package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.peltanix.snapdish.libs.TooltipHelper;
import com.peltanix.snapdish.libs.WebPageListener;

/**
 * Browser for finding a recipe page: the accept button returns the page shown (URL and TITLE)
 * with RESULT_OK. The address of each loaded page is shown under the title.
 */
public class RecipeBrowser extends Browser {

    private final LinkHandler pageHandler = new RecipeBrowserLinkHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Explains the accept button the first time.
        TooltipHelper.showTooltipIfNeeded(this, 1000);
    }

    @Override
    public WebPageListener createRefreshListener() {
        return new RecipeBrowserPageListener(this);
    }

    @Override
    protected LinkHandler getLinkHandler() {
        return pageHandler;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addDoneItem(menu);
        return inflateMenu(menu, R.menu.refresh);
    }

    @Override
    public boolean onMultiButtonSelected() {
        // The page shown, or the starting address while nothing has loaded yet.
        String pageUrl = webView != null && webView.getUrl() != null ? webView.getUrl() : url;
        if (pageUrl != null) {
            String title = webView != null ? webView.getTitle() : null;
            Intent data = new Intent();
            data.putExtra("com.peltanix.snapdish.URL", pageUrl);
            data.putExtra("com.peltanix.snapdish.TITLE", title != null && title.length() > 0 ? title : pageUrl);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        return true;
    }
}
