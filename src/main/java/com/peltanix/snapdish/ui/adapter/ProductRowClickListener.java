/*
 * Created per row by ProductAdapter. It relies on the row's tag holding the product id and passes
 * that id to ProductDetail as a string.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.ProductDetail;

/**
 * Opens the product page for the product id stored as the clicked row's tag.
 */
class ProductRowClickListener implements View.OnClickListener {

	// Outer class
	final ProductAdapter owner;

	ProductRowClickListener(ProductAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), ProductDetail.class);
		// String.valueOf turns a missing tag into the text "null" rather than throwing.
		intent.putExtra("com.peltanix.snapdish.PRODUCT_ID", String.valueOf(v.getTag()));
		v.getContext().startActivity(intent);
	}
}
