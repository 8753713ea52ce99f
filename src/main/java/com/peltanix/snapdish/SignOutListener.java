/*
 * On any request error, logs it through the base class and then signs the API client out.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;

final class SignOutListener extends ErrorLogListener {

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		super.onErrorResponse(volleyError);
		ApiClient.INSTANCE.signOut();
	}
}
