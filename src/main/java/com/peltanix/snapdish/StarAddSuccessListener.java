/*
 * Volley success callback for adding a star. It records a tracking event, then updates
 * ViewRecipe's star state with the STAR action only if the activity still exists.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;
import com.peltanix.snapdish.model.Dish;

import org.json.JSONObject;

class StarAddSuccessListener implements Response.Listener<JSONObject>
{
	final ViewRecipe recipe;
	
	StarAddSuccessListener(ViewRecipe recipe)
	{
		this.recipe = recipe;
	}
	
	@Override
	public void onResponse(JSONObject response)
	{
		// Tracking runs even when the activity is already destroyed.
		Tracking.trackEvent(recipe, TrackEventType.SYSTEM, "star", "add");
        if(!recipe.destroyed)
        {
            recipe.updateStar(Dish.Action.STAR);
        }
	}
}
