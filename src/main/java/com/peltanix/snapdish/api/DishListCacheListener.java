/*
 * Hands a dish list to the wrapped listener, if any, then posts a DishCacheRefreshTask to the
 * client's cache handler, so stale dishes are purged after every list response.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;

import java.util.List;

class DishListCacheListener implements Response.Listener<List<Dish>>{
	final ApiClient client;
	final Response.Listener listener;
	
	DishListCacheListener(ApiClient client, Response.Listener listener){
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onResponse(List<Dish> response) {
		if (listener != null) {
			listener.onResponse(response);
		}

		client.mDbCacheHandler.post(new DishCacheRefreshTask(this));
	}
}
