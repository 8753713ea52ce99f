/*
 * Wraps a listener that wants only dish ids. Each dish list response is turned, in order, into a
 * new list of guids and handed to that listener.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Guid;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands on the ids of the dishes in a list.
 */
class DishIdListListener implements Response.Listener<List<Dish>> {

	final Response.Listener<List<Guid>> listener;

	DishIdListListener(Response.Listener<List<Guid>> listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(List<Dish> response) {
		List<Guid> ids = new ArrayList<Guid>();
		for (Dish dish : response) {
			// Null dishes and dishes without a guid are dropped, so the id list can be shorter
			// than the response.
			if (dish != null && dish.getGuid() != null) {
				ids.add(dish.getGuid());
			}
		}

		if (listener != null) {
			listener.onResponse(ids);
		}
	}
}
