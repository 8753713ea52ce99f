/*
 * Handles a delete click for a dish card by removing the App-wide list value stored under the dish
 * id. It then hides the card's container with GONE, so the container no longer takes up layout
 * space.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.view.ViewGroup;

import com.peltanix.snapdish.model.Dish;

class DeleteDishClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	final Dish dish;
	final ViewGroup container;
	DeleteDishClickListener(DishAdapter adapter, Dish dish, ViewGroup container) {
		this.adapter = adapter;
		this.dish = dish;
		this.container = container;
	}

	@Override
	public void onClick(View view) {
		App.getInstance().removeListValue(dish.getId());
		container.setVisibility(View.GONE);
	}
}
