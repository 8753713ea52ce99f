/*
 * Filters each fetched place down to the dishes whose user id equals placeList.userId. It then
 * appends the home place if one was built, sorts by dish count with the largest first, and
 * replaces the list's places before notifying the adapter.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PlaceListListener implements Response.Listener<List<Place>> {

	final PlaceList placeList;
	
	PlaceListListener(PlaceList placeList) {
		this.placeList = placeList;
	}
	
	@Override
	public void onResponse(List<Place> result) {
		// Responses that arrive after the list is destroyed change nothing.
		if (!placeList.destroyed) {
			placeList.hideProgress();
			
			// keep only the dishes of the shown user in each place
			List<Dish> all;
			for (Place p : result) {
				all = new ArrayList<Dish>();
				for (Dish d : p.getDishes()) {
					if (d.getUser().getId().equals(placeList.userId)) {
						all.add(d);
					}
				}
				p.setDishes(all);
			}
			
			if (placeList.place != null) {
				result.add(placeList.place);
			}
			
			// The home place is added before sorting, so it is ranked by its dish count like every
			// other place.
			Collections.sort(result, new PlaceDishCountComparator(placeList));
			
			placeList.places.clear();
			placeList.places.addAll(result);
			placeList.adapter.notifyDataSetChanged();
		}
	}

}
