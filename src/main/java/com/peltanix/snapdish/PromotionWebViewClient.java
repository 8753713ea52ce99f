/*
 * Watches page loads in a promotion web view. For serial-story promotions it clicks the given
 * layout programmatically once a page finishes loading.
 */
package com.peltanix.snapdish;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.peltanix.snapdish.libs.WebPageListener;
import com.peltanix.snapdish.model.Promotion;

class PromotionWebViewClient implements WebPageListener {
    final PromotionDishListFragment fragment;
    final RelativeLayout layout;
    /**
     * Starts false; a page finish clicks the layout only while it is false.
     */
    private boolean clicked;

    PromotionWebViewClient(PromotionDishListFragment fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;

        clicked = false;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Each finished load repeats the click while the promotion is a serial story and the flag
        // is false.
        if (fragment.promotion.getPromoType() == Promotion.Type.SERIAL_STORY && !clicked)
            layout.performClick();
    }
}
