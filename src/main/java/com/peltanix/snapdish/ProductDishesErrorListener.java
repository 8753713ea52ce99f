/*
 * The inherited logging runs first. page and endReached are left alone, so the next loadMore asks
 * again for the page that failed.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

/**
 * Logs a failed page of the product's dishes and lets the fragment load again.
 */
class ProductDishesErrorListener extends ErrorLogListener {
	final ProductDetailFragment fragment;

	ProductDishesErrorListener(ProductDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		fragment.loading = false;
	}
}
