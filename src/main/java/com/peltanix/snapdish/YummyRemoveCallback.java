/*
 * Runs after the delete-yummy request succeeds. It logs the remove event, drops the user's guid
 * from the dish's yummy list, clears the yummied flag and refreshes the adapter so the card shows
 * the removal.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

class YummyRemoveCallback implements com.android.volley.Response.Listener<JSONObject> {
	final YummyClickListener outer;
	YummyRemoveCallback(YummyClickListener outer) { this.outer = outer; }

	@Override
	public void onResponse(JSONObject response) {
		Tracking.trackEvent(outer.adapter.fragment.getSafeContext(), Tracking.TrackEventType.SYSTEM, "yummy", "remove");
		outer.dish.getYummies().remove(App.getGuid());
		outer.dish.setYummied(false);
		outer.adapter.notifyDataSetChanged();
	}
}
