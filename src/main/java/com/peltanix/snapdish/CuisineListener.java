/*
 * Receives the fetched cuisines and, if the activity is still alive, hides the refresh indicator,
 * logs the count and renders the cuisines into the cuisine list layout. Each row gets a
 * CuisineClickListener and a CuisineViewBinder built on this listener, and both later reach the
 * activity through it.
 */
package com.peltanix.snapdish;

import android.view.ViewGroup;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.DishCardRenderer;

import java.util.List;

class CuisineListener implements Response.Listener<List<Promotion>> {
    final CuisineActivity activity;

    CuisineListener(CuisineActivity cuisineActivity) {
        this.activity = cuisineActivity;
    }

    @Override
    public void onResponse(List<Promotion> response) {
        if(!activity.destroyed){
            activity.hideRefreshing();
            Logger2.logDebug(BaseActivity.screenName, "### success fetched " + (response != null ? response.size() : "MEH") + " cuisines");
            ViewGroup list = (ViewGroup) activity.findViewById(R.id.list_cuisine);
            DishCardRenderer.populatePromotions(activity, list, -1, R.drawable.icon_cuisine, response, true, new CuisineClickListener(this), new CuisineViewBinder(this));
        }
    }
}
