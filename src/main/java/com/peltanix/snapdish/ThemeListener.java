/*
 * Receives the fetched themes and, unless the activity is destroyed, hides the refresh indicator,
 * logs how many arrived and renders them into the theme group layout. Each row is wired to a
 * ThemeClickListener and a ThemeViewBinder that reach the activity through this listener.
 */
package com.peltanix.snapdish;

import android.view.ViewGroup;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.DishCardRenderer;

import java.util.List;

class ThemeListener implements Response.Listener<List<Promotion>> {
	final CuisineActivity activity;

	ThemeListener(CuisineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(List<Promotion> response) {
		if (!activity.destroyed) {
			activity.hideRefreshing();
			Logger2.logDebug(BaseActivity.screenName, "### success fetched " +
					(response != null ? response.size() : "MEH") + " themes");
			ViewGroup list = (ViewGroup) activity.findViewById(R.id.layout_theme_group);
			DishCardRenderer.populatePromotions(activity, list, R.id.layout_theme,
					R.drawable.icon_cuisine, response, true, new ThemeClickListener(this), new ThemeViewBinder(this));
		}
	}
}
