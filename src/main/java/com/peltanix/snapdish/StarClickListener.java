/*
 * Toggles the star on a dish based on its isStarred flag. Each branch updates the view tag and the
 * button image, sends the add-star or delete-star request, sets the dish's flag immediately and
 * refreshes the adapter. As a result, the list shows the new state before the server answers.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ImageButton;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.model.Dish;

class StarClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	final Dish dish;
	final ImageButton button;
	StarClickListener(DishAdapter adapter, Dish dish, ImageButton button) {
		this.adapter = adapter;
		this.dish = dish;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		if (dish.isStarred()) {
			view.setTag(false);
			button.setImageDrawable(adapter.fragment.getResources().getDrawable(R.drawable.btn_feed_star_off));
			ApiClient.INSTANCE.deleteDishStar(null, new StarRemoveCallback(this), null, dish.getId());
			dish.setIsStarred(false);
			adapter.notifyDataSetChanged();
		} else {
			view.setTag(true);
			button.setImageDrawable(adapter.fragment.getResources().getDrawable(R.drawable.btn_feed_star_on));
			ApiClient.INSTANCE.addDishStar(null, new StarAddCallback(this), new ErrorLogListener(), dish.getId());
			dish.setIsStarred(true);
			adapter.notifyDataSetChanged();
		}
	}
}
