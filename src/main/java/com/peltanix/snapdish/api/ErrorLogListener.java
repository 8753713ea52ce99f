/*
 * Error listener that prints each Volley error's stack trace and reports it through
 * Tracking.logException.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltanix.snapdish.libs.Tracking;

public class ErrorLogListener implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		Tracking.logException(error);
	}

}
