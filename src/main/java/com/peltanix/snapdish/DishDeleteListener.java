/*
 * Handles a successful dish deletion: hides progress, logs a tracking event, stores the removed
 * dish id and kind "Remove" in App's static hand-over fields, then closes the detail screen with
 * RESULT_OK.
 */
package com.peltanix.snapdish;

import android.app.Activity;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;

import org.json.JSONObject;

class DishDeleteListener implements Response.Listener<JSONObject> {

	final DetailActivity activity;
	
	DishDeleteListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {

		activity.hideProgress();
		
		Tracking.trackEvent(activity, TrackEventType.SYSTEM, "dish", "remove");
		
		// The hand-over fields are set before setResult and finish, so they are in place by the
		// time the screen closes.
		App.handOverValue = activity.getDishId();
		App.handOverKind = "Remove";

		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
