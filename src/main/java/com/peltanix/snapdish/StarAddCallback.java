/*
 * Handles success for the add-star request by logging a system star add event with the starred
 * dish as a parameter. The dish's starred flag was already set by StarClickListener before the
 * request was sent.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.Tracking;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class StarAddCallback implements com.android.volley.Response.Listener<JSONObject> {
	final StarClickListener outer;
	StarAddCallback(StarClickListener outer) { this.outer = outer; }

	@Override
	public void onResponse(JSONObject response) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dish", outer.dish);
		Tracking.trackEventWithParams(outer.adapter.fragment.getSafeContext(), Tracking.TrackEventType.SYSTEM, "star", "add", params);
	}
}
