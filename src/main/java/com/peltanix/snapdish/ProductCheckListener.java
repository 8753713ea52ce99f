/*
 * Keeps ProductsList's selected product id and name in step with a checkbox: checking the box
 * stores them, and unchecking it sets both to null.
 */
package com.peltanix.snapdish;

import android.widget.CompoundButton;

import com.peltanix.snapdish.model.Product;

class ProductCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ProductsList productsList;
	final Product product;
	
	ProductCheckListener(ProductsList productsList, Product product) {
		this.productsList = productsList;
		this.product = product;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// only one product can be selected at a time
			for (CompoundButton cb : productsList.checkBoxes) {
				if (!cb.equals(buttonView)) {
					cb.setChecked(false);
				}
			}
			
			// These fields are set after the loop. If another box's listener clears them while
			// that box is being unchecked, the new choice still wins.
			productsList.productId = product.getId();
			productsList.productName = product.getTitle();
		} else {
			productsList.productId = null;
			productsList.productName = null;
		}
	}
	
}
