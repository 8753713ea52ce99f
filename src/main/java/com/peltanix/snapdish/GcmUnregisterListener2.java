/*
 * When the server confirms GCM unregistration, logs the success and clears GCMRegistrar's
 * registered-on-server flag, the same end state as the error path.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.google.android.gcm.GCMRegistrar;
import com.peltanix.snapdish.libs.Logger2;

import org.json.JSONObject;

final class GcmUnregisterListener2 implements Response.Listener<JSONObject> {
	@Override
	public void onResponse(JSONObject response) {
		Logger2.logInfo("GCMBaseIntentService", "GCM unregister server side .. SUCCESS");
		GCMRegistrar.setRegisteredOnServer(App.getInstance(), false);
}
}
