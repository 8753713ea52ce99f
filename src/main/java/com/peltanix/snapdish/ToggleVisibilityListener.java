/*
 * Expands or collapses a section when clicked and sets its arrow icon to match.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class ToggleVisibilityListener implements View.OnClickListener {

	final ProductsList productsList;
	final ViewGroup container;
	final ImageView icon;
	
	ToggleVisibilityListener(ProductsList productsList, ViewGroup container, ImageView icon) {
		this.productsList = productsList;
		this.container = container;
		this.icon = icon;
	}
	@Override
	public void onClick(View v) {
		container.setVisibility(container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		// Visibility is read after the change, so a newly shown section gets arrow_down and a
		// hidden one gets arrow_right. An INVISIBLE section counts as not visible, so a click
		// makes it VISIBLE.
		icon.setImageDrawable(productsList.getResources().getDrawable(container.getVisibility() == View.VISIBLE ? R.drawable.arrow_down : R.drawable.arrow_right));
	}

}
