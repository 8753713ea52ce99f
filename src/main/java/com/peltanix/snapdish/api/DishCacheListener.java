/*
 * Hands a fetched dish to the wrapped listener, if any, then posts a SaveDishRunnable to the
 * client's cache handler, so the caller sees the dish before it is stored.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;

class DishCacheListener implements Response.Listener<Dish>{

	final ApiClient client;
	final Response.Listener listener;
	
	DishCacheListener(ApiClient client, Response.Listener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onResponse(Dish response) {
		if (listener != null) {
			listener.onResponse(response);
		}
		
		client.mDbCacheHandler.post(new SaveDishRunnable(this, response));
	}
}
