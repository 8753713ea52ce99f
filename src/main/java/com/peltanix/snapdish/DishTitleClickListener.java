/*
 * Opens the dish link for the captured dish when its title is clicked, passing the activity of the
 * adapter's fragment to DishCardRenderer.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.DishCardRenderer;

class DishTitleClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	final Dish dish;
	DishTitleClickListener(DishAdapter adapter, Dish dish) {
		this.adapter = adapter;
		this.dish = dish;
	}

	@Override
	public void onClick(View view) {
		DishCardRenderer.openDishLink(adapter.fragment.getActivity(), dish);
	}
}
