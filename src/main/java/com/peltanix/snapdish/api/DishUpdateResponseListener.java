/*
 * Handles the server reply to a dish update. It treats the update as successful only when the
 * reply carries an id. On success it notifies the caller and then queues a DishUpdateCacheTask
 * that stores the updated Dish it holds. On failure it reports an ApiError instead.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.Dish;

import org.json.JSONObject;

class DishUpdateResponseListener implements Response.Listener<JSONObject> {

    final ApiClient client;
    final Response.Listener listener;
    final Dish dish;
    final Response.ErrorListener errorListener;

    DishUpdateResponseListener(ApiClient client, Response.Listener listener, Dish dish, Response.ErrorListener errorListener) {
        this.client = client;
        this.listener = listener;
        this.dish = dish;
        this.errorListener = errorListener;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply without an id counts as a failed update. The success listener is not called,
        // nothing is cached, and the optional error listener receives an ApiError.
        if (response.has("id")) {
            Logger2.logInfo(ApiClient.TAG, "after updating dish: " + response);
            if (listener != null) {
                listener.onResponse(response);
            }
            // The Dish object passed in at construction is what gets cached, not the response
            // body.
            client.mDbCacheHandler.post(new DishUpdateCacheTask(this));
        } else {
            if (errorListener != null) {
                errorListener.onErrorResponse(new ApiError("Dish update failed (did not include an id)", new Throwable()));
            }
        }
    }
}
