/*
 * After the base class logs the error, a failed unregister request still clears the
 * registered-on-server flag in GCMRegistrar.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.google.android.gcm.GCMRegistrar;
import com.peltanix.snapdish.api.ErrorLogListener;

final class GcmUnregisterErrorListener extends ErrorLogListener{
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		GCMRegistrar.setRegisteredOnServer(App.getInstance(), false);
}
}
