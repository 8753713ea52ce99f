/*
 * The Place is stored on the tapped row under the R.string.place key. The home pseudo place,
 * recognised by its localized title, opens CommonGrid with type HOME for the list's user. Any
 * other place opens PlaceDishList with its name, optional coordinates, place id and the same user
 * id.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.Place;

/**
 * Opens either the home dish grid or a place's dish list, based on the tapped row.
 */
class PlaceListClickListener implements View.OnClickListener {

	final PlaceAdapter adapter;
	
	PlaceListClickListener(PlaceAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// If the tag is missing the tap is ignored.
		Place place = (Place) v.getTag(R.string.place);
		if (place != null) {
			// The home pseudo place has no location, so it opens the user's home grid rather than
			// a place screen.
			if (place.getTitle().equals(adapter.placeList.getString(R.string.home))) {
				Intent intent = new Intent(adapter.placeList, CommonGrid.class);
				intent.putExtra("com.peltanix.snapdish.USERID", adapter.placeList.userId);
				intent.putExtra("com.peltanix.snapdish.TYPE", ApiClient.DishResultsType.HOME);
				adapter.placeList.startActivity(intent);
			} else {
				Intent intent = new Intent(adapter.placeList, PlaceDishList.class);
				intent.putExtra("com.peltanix.snapdish.NAME", place.getTitle());
				// The location holds latitude first and longitude second.
				if (place.getLocation() != null) {
					intent.putExtra("com.peltanix.snapdish.LAT", place.getLocation()[0]);
					intent.putExtra("com.peltanix.snapdish.LNG", place.getLocation()[1]);
				}
				intent.putExtra("com.peltanix.snapdish.FID", place.getFoursquareId());
				// Passing the list's user id makes PlaceDishList query PLACE_AND_USER, so the
				// screen lists only this user's dishes at the place.
				intent.putExtra("com.peltanix.snapdish.USERID", adapter.placeList.userId);
				adapter.placeList.startActivity(intent);
			}
		}
	}

}
