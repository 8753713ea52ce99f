/*
 * Hands a tap on a dish card's image to DishCardRenderer.openDishLink, with the dish fixed at
 * construction and the fragment's host activity as context.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.DishCardRenderer;

/**
 * Opens the dish link when the image is tapped.
 */
class DishesPresentClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	final Dish dish;
	DishesPresentClickListener(DishAdapter adapter, Dish dish) {
		this.adapter = adapter;
		this.dish = dish;
	}

	@Override
	public void onClick(View view) {
		DishCardRenderer.openDishLink(adapter.fragment.getActivity(), dish);
	}

}
