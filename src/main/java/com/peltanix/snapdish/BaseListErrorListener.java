/*
 * Logs a failed list request through ErrorLogListener first, then hands the same error to the
 * owning fragment's onLoadError.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class BaseListErrorListener extends ErrorLogListener {

	final BaseListFragment fragment;
	
	BaseListErrorListener(BaseListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		fragment.onLoadError(error);
	}
	
}
