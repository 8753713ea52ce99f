/*
 * Removes one added place: it shows the add-place control again, takes the place's row out of the
 * layout, and deletes its JSON object from the stock's places, so the view and the data stay in
 * step.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;

class RemovePlaceListener implements View.OnClickListener {
	
	final LinearLayout container;
	final JSONObject json;
	final PlaceStock stock;
	
	RemovePlaceListener(PlaceStock stock, LinearLayout container, JSONObject json) {
		this.stock = stock;
		this.container = container;
		this.json = json;
	}

	@Override
	public void onClick(View v) {
		stock.findViewById(R.id.add_place).setVisibility(View.VISIBLE);
		stock.placeLayout.removeView(container);
		stock.places.remove(json);
	}
	
}
