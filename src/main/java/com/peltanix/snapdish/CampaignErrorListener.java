/*
 * On a failed campaign request, the inherited handler logs the error first, and then the
 * activity's refresh indicator is hidden.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class CampaignErrorListener extends ErrorLogListener {
	final CuisineActivity activity;

	CampaignErrorListener(CuisineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError e) {
		super.onErrorResponse(e);
		activity.hideRefreshing();
	}
}
