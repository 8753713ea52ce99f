/*
 * onCreate builds a Place from the launching intent before the base class runs; createFragment and
 * setupTitle read it afterwards. The query type follows from whether a user id came with the
 * intent. The map fragment receives the same place object, along with the user id.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.model.Place;

/**
 * Dishes posted at one place, under a map of it. The place comes from the NAME, LAT, LNG
 * (microdegrees) and FID (Foursquare id) extras; with a USERID only that user's dishes there are
 * listed.
 */
public class PlaceDishList extends DishListActivity {

    /**
     * This is null when the launcher sent no USERID. createFragment then asks for every user's
     * dishes at the place.
     */
    private String userId;
    private Place place;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields must be set before super.onCreate, which creates the fragment from them.
        Intent intent = getIntent();
        userId = intent.getStringExtra("com.peltanix.snapdish.USERID");

        place = new Place(intent.getStringExtra("com.peltanix.snapdish.NAME"));
        // Callers leave out LAT and LNG for a place without a location; the map then centres on
        // the default position.
        place.setLocation(new Integer[] {
                intent.getIntExtra("com.peltanix.snapdish.LAT", 35672332),
                intent.getIntExtra("com.peltanix.snapdish.LNG", 139736459) });
        place.setFoursquareId(intent.getStringExtra("com.peltanix.snapdish.FID"));

        super.onCreate(savedInstanceState);
    }

    @Override
    protected DishListFragment createFragment() {
        // Example: opened from a user's place list with USERID set, the fragment queries
        // PLACE_AND_USER for that user. Opened without it, the query is PLACE and the user
        // argument is null.
        return MapDishListFragment.newInstance(userId != null ? DishResultsType.PLACE_AND_USER : DishResultsType.PLACE,
                null, userId, place);
    }

    @Override
    protected void setupTitle() {
        setActionBarTitle(place.getTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return inflateMenu(menu, R.menu.refresh_home_settings_help);
    }
}
