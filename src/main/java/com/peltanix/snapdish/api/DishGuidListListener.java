/*
 * Turns a JSON array of id strings into a list of Dish objects, each built only from a Guid of
 * that id, and hands the list to the wrapped listener, if any.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Guid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class DishGuidListListener implements Response.Listener<JSONArray>{

	final ApiClient client;
	final Response.Listener listener;
	
	DishGuidListListener(ApiClient client, Response.Listener listener){
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onResponse(JSONArray response) {
		List<Dish> res = new ArrayList<Dish>();
														
		for(int i=0; i<response.length(); i++){
			// Entries that are not strings are taken in their text form; the list keeps the order
			// of the array.
			String obj = response.optString(i);
			
			if (obj != null) {
				res.add(new Dish(new Guid(obj)));
			}
		}
		
		if (listener != null) {
			listener.onResponse(res);
		}
	}
}
