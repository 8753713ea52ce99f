/*
 * Error handler that lets the base class log the failure, then hides progress unless the activity
 * is already destroyed.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class ProgressHideErrorListener extends ErrorLogListener {

	final DetailActivity activity;
	
	ProgressHideErrorListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError volleyError) {
		super.onErrorResponse(volleyError);
		if (!activity.destroyed) activity.hideProgress();
	}

}
