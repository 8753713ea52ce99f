/*
 * Logs a failed theme request through the inherited handler, then hides the activity's refresh
 * indicator.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class ThemeErrorListener extends ErrorLogListener {
	final CuisineActivity activity;

	ThemeErrorListener(CuisineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError e) {
		super.onErrorResponse(e);
		activity.hideRefreshing();
	}
}
