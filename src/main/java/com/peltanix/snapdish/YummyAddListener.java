/*
 * After a successful yummy add request, records a SYSTEM tracking event named yummy/add that
 * carries the activity's dish under the "dish" key. It then lets FacebookOpenGraph decide whether
 * to show a share prompt for the yummy.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.facebook.FacebookOpenGraph;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class YummyAddListener implements Response.Listener<JSONObject> {

    final DetailActivity activity;
    
    YummyAddListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("dish", activity.getDish());
        Tracking.trackEventWithParams(activity, Tracking.TrackEventType.SYSTEM, "yummy", "add", props);
        FacebookOpenGraph.showPromptIfNeeded(activity, "yummy");
    }
}
