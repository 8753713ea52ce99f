/*
 * On a confirmed resnap, sends a tracking event carrying the dish, then, if the activity is still
 * alive, applies the RESNAP action and may show the Facebook Open Graph prompt.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.social.facebook.FacebookOpenGraph;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ResnapSuccessListener implements Response.Listener<JSONObject> {

	final DetailActivity activity;

	ResnapSuccessListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {

		Map<String, Object> event = new HashMap<String, Object>();
		event.put("dish", activity.getDish());
		
		// Tracking runs even after the activity is destroyed; only the UI steps are guarded.
		Tracking.trackEventWithParams(activity, TrackEventType.SYSTEM, "resnap", "add", event);
		
		if (!activity.destroyed) {
			activity.handleDishAction(Dish.Action.RESNAP, activity.getDish());
			FacebookOpenGraph.showPromptIfNeeded(activity, "resnap");
		}
	}
	
}
