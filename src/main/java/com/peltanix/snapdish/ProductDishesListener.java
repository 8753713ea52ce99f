/*
 * A reply reaches onDishesLoaded only while destroyed is false. A late reply after destruction
 * changes nothing, and loading is simply left true.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;

import java.util.List;

/**
 * Hands a page of the product's dishes to the fragment unless it was destroyed.
 */
class ProductDishesListener implements Response.Listener<List<Dish>> {
	final ProductDetailFragment fragment;

	ProductDishesListener(ProductDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(List<Dish> dishes) {
		if (!fragment.destroyed) {
			fragment.onDishesLoaded(dishes);
		}
	}
}
