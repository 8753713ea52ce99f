/*
 * Logs a system resnap remove event once the button's delete-resnap request succeeds. The dish's
 * resnap list was already updated at click time.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

class ResnapRemoveCallback implements com.android.volley.Response.Listener<JSONObject> {
	final ResnapClickListener outer;
	ResnapRemoveCallback(ResnapClickListener outer) { this.outer = outer; }

	@Override
	public void onResponse(JSONObject response) {
		Tracking.trackEvent(outer.adapter.fragment.getSafeContext(), Tracking.TrackEventType.SYSTEM, "resnap", "remove");
	}
}
