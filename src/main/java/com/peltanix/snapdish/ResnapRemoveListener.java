/*
 * Records a tracking event once the server confirms a resnap was removed; it changes neither the
 * dish nor the views and does no destroyed check.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;

import org.json.JSONObject;

class ResnapRemoveListener implements Response.Listener<JSONObject> {

	final DetailActivity activity;

	ResnapRemoveListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		Tracking.trackEvent(activity, TrackEventType.SYSTEM, "resnap", "remove");
	}
}
