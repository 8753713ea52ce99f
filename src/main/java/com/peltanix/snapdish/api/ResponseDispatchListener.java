/*
 * On a JSON response, starts a TwitterFriendsTask with this listener as its source and the
 * response as its argument; the fields hold the client and both listeners for it.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;

import org.json.JSONObject;

class ResponseDispatchListener implements Response.Listener<JSONObject>{

	final ApiClient client;
	final Response.Listener listener;
	final Response.ErrorListener errorListener;
	
	ResponseDispatchListener(ApiClient client, Response.Listener listener, Response.ErrorListener errorListener){
		this.client = client;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	@Override
	public void onResponse(JSONObject response) {
		new TwitterFriendsTask(this).execute(response);
	}
}
