/*
 * Saves the fb_opengraph array from a JSON response as the active shares. optJSONArray gives null
 * when that key is absent or is not an array.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.social.facebook.FacebookOpenGraph;

import org.json.JSONObject;

final class FacebookOpenGraphListener implements Response.Listener<JSONObject> {
	@Override
	public void onResponse(JSONObject response) {
		FacebookOpenGraph.saveActiveShares(response.optJSONArray("fb_opengraph"));
	}

}
