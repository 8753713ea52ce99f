/*
 * Logs a system star remove event once the delete-star request succeeds. It does not change the
 * dish or the adapter.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

class StarRemoveCallback implements com.android.volley.Response.Listener<JSONObject> {
	final StarClickListener outer;
	StarRemoveCallback(StarClickListener outer) { this.outer = outer; }

	@Override
	public void onResponse(JSONObject response) {
		Tracking.trackEvent(outer.adapter.fragment.getSafeContext(), Tracking.TrackEventType.SYSTEM, "star", "remove");
	}
}
