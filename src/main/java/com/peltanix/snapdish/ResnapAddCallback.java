/*
 * Runs when an add-resnap request started by the resnap button succeeds. It logs a system resnap
 * add event with the dish as a parameter, then asks FacebookOpenGraph to show its resnap prompt if
 * needed. The fragment's safe context is used for tracking and its activity is used for the
 * prompt.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.facebook.FacebookOpenGraph;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ResnapAddCallback implements com.android.volley.Response.Listener<JSONObject> {
	final ResnapClickListener outer;
	ResnapAddCallback(ResnapClickListener outer) { this.outer = outer; }

	@Override
	public void onResponse(JSONObject response) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dish", outer.dish);
		Tracking.trackEventWithParams(outer.adapter.fragment.getSafeContext(), Tracking.TrackEventType.SYSTEM, "resnap", "add", params);
		FacebookOpenGraph.showPromptIfNeeded(outer.adapter.fragment.getActivity(), "resnap");
	}
}
