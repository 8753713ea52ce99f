/*
 * Loading is hidden as soon as a response arrives. The promotions list shared with the adapter is
 * then fully replaced.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Promotion;

import java.util.List;

/**
 * Replaces the shown promotions with the response and refreshes the list
 */
class CuisineListListener implements Response.Listener<List<Promotion>> {

    final CuisineList cuisineList;
    
    CuisineListListener (final CuisineList cuisineList) {
        this.cuisineList = cuisineList;
    }

    @Override
    public void onResponse(List<Promotion> response) {

        cuisineList.hideLoading();
        cuisineList.promotions.clear();
        cuisineList.promotions.addAll(response);
        // The adapter is notified only after the clear and the refill, so it never redraws from a
        // half-filled list.
        cuisineList.adapter.notifyDataSetChanged();
    }    
}
