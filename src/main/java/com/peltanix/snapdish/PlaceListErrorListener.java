/*
 * Logs a failed place-list request and hides the list's progress indicator; the list contents stay
 * as they were.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class PlaceListErrorListener extends ErrorLogListener {

	final PlaceList placeList;
	
	PlaceListErrorListener(PlaceList placeList) {
		this.placeList = placeList;
	}
	
	@Override
	public void onErrorResponse(VolleyError arg0) {
		super.onErrorResponse(arg0);
		placeList.hideProgress();
	}

}
