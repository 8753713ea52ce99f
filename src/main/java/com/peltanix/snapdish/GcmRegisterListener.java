/*
 * When the server-side GCM registration succeeds, logs the success and sets GCMRegistrar's
 * registered-on-server flag for the app.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.google.android.gcm.GCMRegistrar;
import com.peltanix.snapdish.libs.Logger2;

import org.json.JSONObject;

final class GcmRegisterListener implements Response.Listener<JSONObject> {

	@Override
	public void onResponse(JSONObject response) {
		Logger2.logInfo("GCMBaseIntentService", "GCM register server side .. SUCCESS");
		GCMRegistrar.setRegisteredOnServer(App.getInstance(), true);
}
}
