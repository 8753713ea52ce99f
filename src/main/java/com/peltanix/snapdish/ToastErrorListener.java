/*
 * Error handler that logs through the base class, hides progress and shows a long connection-error
 * toast, with no check for a destroyed activity.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class ToastErrorListener extends ErrorLogListener {

	final DetailActivity activity;
	
	ToastErrorListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError volleyError) {
		super.onErrorResponse(volleyError);
		activity.hideProgress();
		Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_LONG).show();
	}

}
