/*
 * On a failed dish fetch, logs through ErrorLogListener and then stops the Explore refresh
 * indicator; the current list is left unchanged.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class ExploreErrorCallback extends ErrorLogListener {

	final Explore explore;

	ExploreErrorCallback(Explore explore) {
		this.explore = explore;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);

		this.explore.hideRefreshing();
	}

}
