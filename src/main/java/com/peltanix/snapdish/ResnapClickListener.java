/*
 * Toggles the current user's resnap of a dish optimistically. It flips the view tag and button
 * image, sends the add or delete request, and edits the dish's resnap list before the server
 * replies, then refreshes the adapter. ResnapAddCallback and ResnapRemoveCallback handle the
 * success responses.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ImageButton;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.model.Dish;

class ResnapClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	final Dish dish;
	final ImageButton button;
	ResnapClickListener(DishAdapter adapter, Dish dish, ImageButton button) {
		this.adapter = adapter;
		this.dish = dish;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		if (dish.isResnappedByUser(App.getGuid())) {
			view.setTag(false);
			button.setImageDrawable(adapter.fragment.getResources().getDrawable(R.drawable.btn_feed_resnap_off));
			ApiClient.INSTANCE.deleteDishResnap(null, new ResnapRemoveCallback(this), null, dish.getId());
			dish.getResnaps().remove(App.getGuid());
			adapter.notifyDataSetChanged();
		} else {
			view.setTag(true);
			button.setImageDrawable(adapter.fragment.getResources().getDrawable(R.drawable.btn_feed_resnap_on));
			ApiClient.INSTANCE.addDishResnap(null, new ResnapAddCallback(this), new ErrorLogListener(), dish.getId());
			// The user's guid is inserted at index 0, so the user appears first in the resnap
			// list.
			dish.getResnaps().add(0, App.getGuid());
			adapter.notifyDataSetChanged();
		}
	}
}
