/*
 * Logs a system resnap remove event after a remove request made from the popup menu succeeds. It
 * reaches the fragment through the item listener and then the menu listener.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

class ResnapMenuRemoveCallback implements com.android.volley.Response.Listener<JSONObject> {
	final ResnapMenuItemListener outer;
	ResnapMenuRemoveCallback(ResnapMenuItemListener outer) { this.outer = outer; }

	@Override
	public void onResponse(JSONObject response) {
		Tracking.trackEvent(outer.outer.adapter.fragment.getSafeContext(), Tracking.TrackEventType.SYSTEM, "resnap", "remove");
	}
}
