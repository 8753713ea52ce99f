/*
 * After the server confirms GCM unregistration, logs it, clears the local registered-on-server
 * flag, then signs the API client out.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.google.android.gcm.GCMRegistrar;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.Logger2;

import org.json.JSONObject;

final class GcmUnregisterListener implements Response.Listener<JSONObject> {
	@Override
	public void onResponse(JSONObject response) {
		Logger2.logDebug(App.logTag, "GCM unregister server side .. SUCCESS");
		GCMRegistrar.setRegisteredOnServer(App.getInstance(), false);
		ApiClient.INSTANCE.signOut();
	}
}
