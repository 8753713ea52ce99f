/*
 * Receives the fetched campaign promotions. Unless the activity is already destroyed, it stops the
 * refresh indicator, sets the campaign section title and renders one row per promotion into the
 * campaign group layout. Each row is wired to a click listener and a view binder, and both reach
 * the activity through this listener.
 */
package com.peltanix.snapdish;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.DishCardRenderer;

import java.util.List;

class CampaignListener implements Response.Listener<List<Promotion>> {
	final CuisineActivity activity;

	CampaignListener(CuisineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(List<Promotion> response) {
		// A response that arrives after the activity is destroyed is dropped, so no views are
		// touched.
		if (!activity.destroyed) {
			activity.hideRefreshing();
			Logger2.logDebug(BaseActivity.screenName, "### success fetched " +
					(response != null ? response.size() : "MEH") + " serial stories");
			List<Promotion> promotions = response;
			ViewGroup list = (ViewGroup) activity.findViewById(R.id.layout_campaign_group);
			((TextView) activity.findViewById(R.id.text_campaign_title)).setText(R.string.prize_give_away);
			DishCardRenderer.populatePromotions(activity, list, R.id.layout_campaign,
					R.drawable.icon_cuisine, promotions, true, new CampaignClickListener(this, promotions), new CampaignViewBinder(this));
		}
	}
}
