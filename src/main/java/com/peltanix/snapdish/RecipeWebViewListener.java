/*
 * Mirrors WebView page loads into ViewWebRecipe. A page start shows the refresh indicator and the
 * url as the action bar subtitle; a page finish hides the indicator and sets the page title.
 */
package com.peltanix.snapdish;

import android.webkit.WebView;

import com.peltanix.snapdish.libs.WebPageListener;

class RecipeWebViewListener implements WebPageListener {

	final ViewWebRecipe recipe;

	RecipeWebViewListener(ViewWebRecipe recipe) {
		this.recipe = recipe;
	}

	@Override
	public void onPageStarted(WebView view, String url) {
		recipe.showRefreshing();
		if (recipe.getSupportActionBar() != null && url != null) {
			recipe.getSupportActionBar().setSubtitle(url.replace("http://", "").replace("https://", ""));
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		recipe.hideRefreshing();

		if (recipe.getSupportActionBar() != null && url != null) {
			recipe.getSupportActionBar().setTitle(view.getTitle());
			recipe.getSupportActionBar().setSubtitle(url.replace("http://", "").replace("https://", ""));
		}
	}

}
