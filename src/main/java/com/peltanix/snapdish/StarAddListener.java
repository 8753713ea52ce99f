/*
 * On a confirmed star, passes a STAR action for the current dish to the activity and logs a
 * tracking event; there is no destroyed check here.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;
import com.peltanix.snapdish.model.Dish;

import org.json.JSONObject;

class StarAddListener implements Response.Listener<JSONObject> {

	final DetailActivity activity;

	StarAddListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.handleDishAction(Dish.Action.STAR, activity.getDish());
		Tracking.trackEvent(activity, TrackEventType.SYSTEM, "star", "add");
	}
}
