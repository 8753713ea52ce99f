/*
 * Response listener whose onResponse does nothing, discarding every successful result.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;

public class IgnoreResponseListener<T> implements Response.Listener<T> {

	@Override
	public void onResponse(T response) {
	}
}
