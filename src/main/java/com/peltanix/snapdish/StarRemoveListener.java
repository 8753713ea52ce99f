/*
 * Logs a tracking event once the server confirms a star was removed; the dish and views are left
 * unchanged.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;

import org.json.JSONObject;

class StarRemoveListener implements Response.Listener<JSONObject> {

	final DetailActivity activity;

	StarRemoveListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		Tracking.trackEvent(activity, TrackEventType.SYSTEM, "star", "remove");
	}

}
