/*
 * Volley success callback for removing a star. It only records a "star"/"remove" tracking event
 * and touches no view or dish state.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;

import org.json.JSONObject;

class StarRemoveSuccessListener implements Response.Listener<JSONObject>
{
	final ViewRecipe recipe;
	
	StarRemoveSuccessListener(ViewRecipe recipe)
	{
		this.recipe = recipe;
	}

	@Override
	public void onResponse(JSONObject response)
	{
		Tracking.trackEvent(recipe, TrackEventType.SYSTEM, "star", "remove");
	}
}
