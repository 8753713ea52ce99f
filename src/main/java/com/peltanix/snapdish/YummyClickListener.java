/*
 * Toggles the user's yummy on a dish. At click time it changes only the view tag and the button
 * image; the dish's yummy list and flag are changed later by YummyAddCallback or
 * YummyRemoveCallback. Adding also sends a YUMMY dish action through the hosting activity and
 * schedules YummyDelayedTask, which plays the yummy action on the flipper.
 */
package com.peltanix.snapdish;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.model.Dish;

class YummyClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	final Dish dish;
	final ImageButton yummyButton;
	final ViewFlipper flipper;
	YummyClickListener(DishAdapter adapter, Dish dish, ImageButton yummyButton, ViewFlipper flipper) {
		this.adapter = adapter;
		this.dish = dish;
		this.yummyButton = yummyButton;
		this.flipper = flipper;
	}

	@Override
	public void onClick(View view) {
		// This branch decides between add and remove using the server-confirmed state, because the
		// dish model is only changed in the response callbacks.
		if (dish.isYummiedByUser(App.getGuid())) {
			view.setTag(false);
			yummyButton.setImageDrawable(adapter.fragment.getResources().getDrawable(R.drawable.btn_feed_yummy_off));
			ApiClient.INSTANCE.deleteDishYummy(null, new YummyRemoveCallback(this), null, dish.getId());
		} else {
			view.setTag(true);
			yummyButton.setImageDrawable(adapter.fragment.getResources().getDrawable(R.drawable.btn_feed_yummy_on));
			ApiClient.INSTANCE.addDishYummy(null, new YummyAddCallback(this), new ErrorLogListener(), dish.getId());

			((BaseActivity) adapter.fragment.getActivity()).sendDishAction(Dish.Action.YUMMY, dish);

			// Start the yummy animation after a short delay
			Handler handler = new Handler();
			handler.postDelayed(new YummyDelayedTask(this), 200);
		}
	}
}
