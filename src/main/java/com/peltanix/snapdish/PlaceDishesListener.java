/*
 * Receives a list of dishes. If any arrived, it wraps them in a new Place titled with the home
 * string and stores it in placeList.place, then calls loadDishes with the stored reload flag.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Place;

import java.util.List;

class PlaceDishesListener implements Response.Listener<List<Dish>> {

	final PlaceList placeList;
	final boolean reload;
	
	PlaceDishesListener(PlaceList placeList, boolean reload) {
		this.placeList = placeList;
		this.reload = reload;
	}
	
	@Override
	public void onResponse(List<Dish> dishes) {
		// Responses that arrive after the list is destroyed are ignored, and an empty result
		// leaves placeList.place unchanged.
		if (!placeList.destroyed) {
			// dishes made at home are grouped into one pseudo place
			if (dishes.size() > 0) {
				placeList.place = new Place(placeList.getString(R.string.home));
				placeList.place.setDishes(dishes);
			}
			placeList.loadDishes(reload);
		}
	}

}
