/*
 * On a successful report response, hides progress and passes a REPORT action for the current dish
 * to the activity; nothing happens once the activity is destroyed.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;

import org.json.JSONObject;

class ReportResponseListener implements Response.Listener<JSONObject> {

	final DetailActivity activity;
	
	ReportResponseListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		if (!activity.destroyed) {
			activity.hideProgress();
			activity.handleDishAction(Dish.Action.REPORT, activity.getDish());
		}
	}

}
