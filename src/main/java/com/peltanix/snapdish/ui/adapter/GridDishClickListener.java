/*
 * Shared click handler for dish thumbnails: the dish travels as the view's tag, and only its id is
 * handed to DetailActivity.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.DetailActivity;
import com.peltanix.snapdish.model.Dish;

/**
 * Opens the detail screen for the dish stored as the clicked thumbnail's tag.
 */
class GridDishClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Views without a dish tag do nothing.
		if (v.getTag() != null) {
			// The tag must be a Dish; any other non-null tag throws ClassCastException here.
			Dish d = (Dish) v.getTag();
			Intent intent = new Intent(v.getContext(), DetailActivity.class);
			intent.putExtra("com.peltanix.snapdish.DISHID", d.getId());
			v.getContext().startActivity(intent);
		}
	}
}
