/*
 * After a successful yummy remove request, records a SYSTEM tracking event with category yummy and
 * action remove. The response body is ignored.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

class YummyRemoveListener implements Response.Listener<JSONObject> {
	final DetailActivity activity;

	YummyRemoveListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		Tracking.trackEvent(activity, Tracking.TrackEventType.SYSTEM, "yummy", "remove");
	}
}
