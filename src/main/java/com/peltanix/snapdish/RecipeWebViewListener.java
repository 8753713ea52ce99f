package com.peltanix.snapdish;

import android.webkit.WebView;

import com.peltanix.snapdish.libs.WebPageListener;

/**
 * Keeps the refresh indicator and the title bar in step with the WebView's page loads.
 */
class RecipeWebViewListener implements WebPageListener {

	final ViewWebRecipe recipe;

	RecipeWebViewListener(ViewWebRecipe recipe) {
		this.recipe = recipe;
	}

	@Override
	public void onPageStarted(WebView view, String url) {
		recipe.showRefreshing();
		if (recipe.a() != null && url != null) {
			recipe.a().b(url.replace("http://", "").replace("https://", ""));
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		recipe.hideRefreshing();

		if (recipe.a() != null && url != null) {
			// The title is only known once the page has finished, so it is set here and not on
			// start.
			recipe.a().a(view.getTitle());
			recipe.a().b(url.replace("http://", "").replace("https://", ""));
		}
	}

}
