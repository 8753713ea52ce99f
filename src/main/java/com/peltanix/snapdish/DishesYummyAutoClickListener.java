/*
 * Acts as a view click callback that forwards to the dish card's yummy button only when the
 * current user's guid is absent from the dish's yummies, so this path never fires the button for a
 * dish the user has already yummied.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ImageButton;

import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.ViewClickCallback;

/**
 * Triggers the yummy button only if the current user has not yet yummied the dish.
 */
class DishesYummyAutoClickListener implements ViewClickCallback {
	final DishAdapter adapter;
	final Dish dish;
	final ImageButton yummyButton;
	DishesYummyAutoClickListener(DishAdapter adapter, Dish dish, ImageButton yummyButton) {
		this.adapter = adapter;
		this.dish = dish;
		this.yummyButton = yummyButton;
	}

	@Override
	public void onClick(View v) {
		if (!dish.getYummies().contains(App.getGuid())) {
			// performClick routes through the button's own listener, so the yummy logic stays in
			// one place.
			yummyButton.performClick();
		}
	}
}
