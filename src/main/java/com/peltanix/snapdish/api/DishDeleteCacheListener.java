/*
 * Passes a successful delete response on to the caller's optional listener. It then queues a
 * DishDeleteCacheTask that removes the same dish from local storage.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;

import org.json.JSONObject;

class DishDeleteCacheListener implements Response.Listener<JSONObject> {

    final ApiClient client;
    final Response.Listener listener;
    final Dish dish;

    DishDeleteCacheListener(ApiClient client, Response.Listener listener, Dish dish) {
        this.client = client;
        this.listener = listener;
        this.dish = dish;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
        // The cached copy is removed only after the server call succeeds, so a failed delete
        // leaves the cache intact.
        client.mDbCacheHandler.post(new DishDeleteCacheTask(this));
    }
}
