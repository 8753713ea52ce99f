/*
 * Applies a fetched dish list to the Explore screen. It replaces the shared dishes list in place,
 * refreshes the adapter and toggles the no-update layout, then stops the timeout timer and both
 * location listeners. It returns early once the activity is destroyed, so no views are touched
 * after teardown.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;

import java.util.List;

class ExploreDishesCallback implements Response.Listener<List<Dish>> {

	final Explore explore;

	ExploreDishesCallback(Explore explore) {
		this.explore = explore;
	}

    @Override
    public void onResponse(List<Dish> dishes) {
        if (this.explore.destroyed) {
            return;
        }

        this.explore.hideRefreshing();

        this.explore.dishes.clear();
        this.explore.dishes.addAll(dishes);
        this.explore.dishAdapter.notifyDataSetChanged();
        if (this.explore.dishes.size() > 0) {
            this.explore.findViewById(R.id.layout_no_update).setVisibility(View.GONE);

            String message = this.explore.getString(R.string.explore_format);
            // explore_format is filled with the dish count, e.g. 12 fetched dishes format the
            // message with 12.
            Toast.makeText(this.explore, String.format(message, this.explore.dishes.size()), Toast.LENGTH_SHORT).show();
        } else {
            this.explore.findViewById(R.id.layout_no_update).setVisibility(View.VISIBLE);
        }

        // Cancelling and nulling the timer keeps ExploreTimeoutTask from clearing the list after
        // results have arrived.
        if (this.explore.refreshTimer != null) {
            this.explore.refreshTimer.cancel();
            this.explore.refreshTimer = null;
        }
        this.explore.locationManager.removeUpdates(this.explore.gpsListener);
        this.explore.locationManager.removeUpdates(this.explore.networkListener);

        ListView listView = (ListView) this.explore.findViewById(R.id.list_explore);
        // Scrolls back to the first item after any header.
        listView.setSelectionAfterHeaderView();
    }

}
