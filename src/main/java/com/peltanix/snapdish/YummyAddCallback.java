/*
 * Applies a yummy only after the server confirms it. It logs the add event with the dish, puts the
 * current user's guid at the front of the yummy list, sets the yummied flag and refreshes the
 * adapter. It then may show the Open Graph yummy prompt.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.facebook.FacebookOpenGraph;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class YummyAddCallback implements com.android.volley.Response.Listener<JSONObject> {
    final YummyClickListener outer;
    YummyAddCallback(YummyClickListener outer) { this.outer = outer; }

    @Override
	public void onResponse(JSONObject response) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dish", outer.dish);
		Tracking.trackEventWithParams(outer.adapter.fragment.getSafeContext(), Tracking.TrackEventType.SYSTEM, "yummy", "add", params);
		outer.dish.getYummies().add(0, App.getGuid());
		outer.dish.setYummied(true);
		outer.adapter.notifyDataSetChanged();
		FacebookOpenGraph.showPromptIfNeeded(outer.adapter.fragment.getActivity(), "yummy");
    }
}
