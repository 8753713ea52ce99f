/*
 * Success callback for adding a yummy from the daydream: it sends a SYSTEM tracking event with
 * "yummy" and "add", passing the liked dish under the key "dish".
 */
package com.peltanix.snapdish.daydream;

import com.android.volley.Response;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Dish;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class YummyAddListener implements Response.Listener<JSONObject> {

    final DeliciousDaydream daydream;

    final Dish dish;

    YummyAddListener(DeliciousDaydream daydream, Dish dish) {
        this.daydream = daydream;
        this.dish = dish;
    }

    @Override
    public void onResponse(JSONObject response) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dish", dish);
        Tracking.trackEventWithParams(App.getInstance(), Tracking.TrackEventType.SYSTEM, "yummy", "add", params);
    }
}
