/*
 * Logs a failed request through ErrorLogListener, then still calls placeList.loadDishes with the
 * stored reload flag, so loading goes on without the failed result.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class PlaceDishesErrorListener extends ErrorLogListener {

	final PlaceList placeList;
	final boolean reload;
	
	PlaceDishesErrorListener(PlaceList placeList, boolean reload) {
		this.placeList = placeList;
		this.reload = reload;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		placeList.loadDishes(reload);
	}

}
