/*
 * Loading is a two-step chain. loadHomeDishes asks for the user's home dishes, and its listeners
 * then call loadDishes, which fetches the places. The listeners share this activity's
 * package-private state: userId, the home place field and the places list that the adapter wraps.
 * Because the home request runs first, the home place is already known when the place list arrives
 * and can be added to it. hideProgress is how the listeners end the refresh indicator.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.model.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * The places where a user (USERID extra) posted dishes, most dishes first, with the dishes made at
 * home as one extra "home" place.
 */
public class PlaceList extends BaseActivity {

    /**
     * Every request reads it, and so does PlaceListClickListener through the adapter, so onCreate
     * refuses to continue without it.
     */
    String userId;
    /**
     * The home pseudo place, set by PlaceDishesListener when the user has home dishes.
     */
    Place place;
    /**
     * The adapter is built over this same list, so listeners change it in place.
     */
    List<Place> places = new ArrayList<Place>();
    PlaceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("com.peltanix.snapdish.USERID");
        // The return stops onCreate here, so no layout or request is made for a missing user.
        if (userId == null) {
            failMissingParameter("No user id given");
            return;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.cuisine_list);

        String title = getString(R.string.at_places);
        // Example: COUNT 1234 appends " (1,234)" to the title. %,d groups the digits according to
        // the default locale.
        if (getIntent().hasExtra("com.peltanix.snapdish.COUNT")) {
            title += String.format(" (%,d)", getIntent().getIntExtra("com.peltanix.snapdish.COUNT", 0));
        }
        setActionBarTitle(title);

        ListView listView = (ListView) findViewById(R.id.list_data);
        adapter = new PlaceAdapter(this, this, places);
        // The empty view also shows while the first load is still in progress, because places
        // starts empty.
        listView.setEmptyView(findViewById(R.id.layout_no_update));
        listView.setAdapter(adapter);

        // The first load passes reload false, while pull-to-refresh passes true. The flag is
        // handed to the listeners of the home step.
        setupDefaultPullToRefresh();
        loadHomeDishes(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return inflateMenu(menu, R.menu.refresh_home_settings_help);
    }

    @Override
    public boolean onRefreshRequested() {
        loadHomeDishes(true);
        return true;
    }

    /**
     * First step of a load: the home dishes. Both of its listeners go on with loadDishes.
     */
    private void loadHomeDishes(boolean reload) {
        // When offline, only a toast appears and the refresh indicator never starts, so there is
        // nothing to hide.
        if (!App.isNetworkConnected()) {
            Toast.makeText(this, R.string.error_connection, Toast.LENGTH_LONG).show();
        } else {
            showRefreshing();
            // Dropped first, so a user who no longer has home dishes loses the home row.
            place = null;
            // All home dishes in one request, as their number is the home row's count.
            ApiClient.INSTANCE.getDishes(getRequestTag(), new PlaceDishesListener(this, reload),
                    new PlaceDishesErrorListener(this, reload), reload, DishResultsType.HOME,
                    userId, null, 500, null, null);
        }
    }

    /**
     * Second step: the places with their dishes; PlaceListListener adds the home place to them.
     */
    void loadDishes(boolean reload) {
        ApiClient.INSTANCE.getPlacesByUser(getRequestTag(), new PlaceListListener(this),
                new PlaceListErrorListener(this), reload, userId);
    }

    /**
     * Only the indicator changes; places and the home place stay as they are.
     */
    void hideProgress() {
        hideRefreshing();
    }
}
