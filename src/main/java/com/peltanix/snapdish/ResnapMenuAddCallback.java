/*
 * Handles success for an add-resnap request sent from the popup menu. It reaches the dish and
 * adapter through two outer links, first the menu item listener and then the menu click listener.
 * Like the button path, it logs a resnap add event with the dish and may show the Open Graph
 * prompt.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.facebook.FacebookOpenGraph;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ResnapMenuAddCallback implements com.android.volley.Response.Listener<JSONObject> {
	final ResnapMenuItemListener outer;
	ResnapMenuAddCallback(ResnapMenuItemListener outer) { this.outer = outer; }

	@Override
	public void onResponse(JSONObject response) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dish", outer.outer.dish);
		Tracking.trackEventWithParams(outer.outer.adapter.fragment.getSafeContext(), Tracking.TrackEventType.SYSTEM, "resnap", "add", params);
		FacebookOpenGraph.showPromptIfNeeded(outer.outer.adapter.fragment.getActivity(), "resnap");
	}
}
