/*
 * Passes a fetched product to the fragment's showProduct, and drops it if the fragment was
 * destroyed before the response arrived.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Product;

class ProductResponseListener implements Response.Listener<Product> {

	final ProductDetailFragment fragment;
	
	ProductResponseListener(ProductDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResponse(Product product) {
		if (!fragment.destroyed) {
			fragment.showProduct(product);
		}
	}

}
