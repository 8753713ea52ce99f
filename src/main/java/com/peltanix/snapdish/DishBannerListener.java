/*
 * Takes a dish from a network response and fills the browser's banner overlay with its title and
 * icon. It then wires the dismiss button, the content click and a web-view scroll listener, and
 * fades the overlay in. The listeners it creates get to the browser through this object's browser
 * field.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.Dish;

class DishBannerListener implements Response.Listener<Dish> {
	final Browser browser;
	DishBannerListener(Browser browser) {
		super();
		this.browser = browser;
	}
	@Override
	public void onResponse(Dish dish) {
	    // Skipped once the browser is destroyed or its web view is gone, because the overlay and
	    // the scroll listener both depend on that screen.
	    if (!browser.destroyed && browser.webView != null) {
			browser.detailOverlay = (ViewGroup) browser.findViewById(R.id.banner);
			// A null or empty title falls back to the generic dish-details string.
			String title = dish.getTitle();
			((TextView) browser.detailOverlay.findViewById(R.id.title)).setText(title != null && title.length() > 0 ? title : browser.getString(R.string.dish_details));
			ImageManager.load(UrlType.DISH_IMAGE, dish.getId(), (ImageView) browser.detailOverlay.findViewById(R.id.image), ImageManager.SIZE_ICON);
			browser.detailOverlay.findViewById(R.id.dismiss).setOnClickListener(new BannerDismissListener(this));
			View mainLayout = browser.detailOverlay.findViewById(R.id.content);
			mainLayout.setTag(dish);
			mainLayout.setOnClickListener(new BannerDishClickListener(this));
			browser.webView.setOnScrollChangedListener(new ScrollThresholdListener(this));
			browser.fadeInOverlay();
	    }
	}
}
