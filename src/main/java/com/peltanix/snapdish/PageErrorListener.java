/*
 * The VolleyError passes unchanged to onLoadError. The listener keeps no state, so all error
 * handling stays in the fragment.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hands a failed page request to the fragment.
 */
class PageErrorListener implements Response.ErrorListener {
	final SearchFragment fragment;

	PageErrorListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.onLoadError(error);
	}
}
