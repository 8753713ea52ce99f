/*
 * Launches ProductDetail from the dish feed with the tapped view's tag as the product id extra,
 * using the adapter's fragment to reach its activity and to start the intent.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

/**
 * Opens product detail; the view's tag holds the product id and is passed as text via
 * String.valueOf.
 */
class DishesProductClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	DishesProductClickListener(DishAdapter adapter) { this.adapter = adapter; }

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.fragment.getActivity(), ProductDetail.class);
		// String.valueOf turns a missing tag into the text "null" rather than a null extra.
		intent.putExtra("com.peltanix.snapdish.PRODUCT_ID", String.valueOf(view.getTag()));
		adapter.fragment.startActivity(intent);
	}
}
