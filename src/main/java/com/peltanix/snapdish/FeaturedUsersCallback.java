/*
 * Hides the refresh indicator, replaces the activity's shared featuredUsers list in place with the
 * fetched users, then notifies the adapter so the list redraws.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.FeaturedUser;

import java.util.List;

class FeaturedUsersCallback implements Response.Listener<List<FeaturedUser>> {

    final FeaturedUserActivity activity;

    FeaturedUsersCallback(FeaturedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<FeaturedUser> featuredUsers) {
        this.activity.hideRefreshing();

        this.activity.featuredUsers.clear();
        this.activity.featuredUsers.addAll(featuredUsers);
        this.activity.adapter.notifyDataSetChanged();
    }

}
