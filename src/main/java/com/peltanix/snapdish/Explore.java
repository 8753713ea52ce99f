/*
 * Lists dishes near a location, filtered by a search radius and an optional cuisine, and refreshes
 * them on demand. onCreate seeds the radius from the sixth entry of the distance array. It then
 * starts updates from the GPS and network providers, unless the allowed-providers setting lacks
 * GPS, in which case a dialog is shown instead. The Where, Distance and CuisineActivity screens
 * are opened with request codes 101, 103 and 102, and their results change the location, radius or
 * cuisine before updates restart. startLocationUpdates either re-registers both listeners or,
 * while a manual location is in use, calls fetchDishes directly, and each call arms a 60-second
 * timer.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Dish;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class Explore extends BaseActivity {

    /**
     * Both listeners receive this activity; these are the objects registered with and removed from
     * the LocationManager in startLocationUpdates and onPause.
     */
    public final LocationListener gpsListener = new ExploreFirstLocationListener(this);
    public final LocationListener networkListener = new ExploreSecondLocationListener(this);
    final Handler handler = new Handler();
    LocationManager locationManager;
    /**
     * Overwritten in place when a manual location is chosen, and passed to the dish request; a
     * manual location only takes effect once this is non-null.
     */
    Location location;
    /**
     * Reset to false each time updates are requested and when the activity pauses.
     */
    boolean gpsUpdating, networkUpdating;
    DishListAdapter dishAdapter;
    Timer refreshTimer;
    /**
     * False only while a manual location picked in Where is in force; refreshes then skip the
     * providers and fetch straight away.
     */
    boolean useLocationUpdates = true;

    /**
     * Radius sent with the dish request; stays 0.1 if the default distance entry cannot be parsed.
     */
    private float searchDistance = 0.1f;
    /**
     * An empty string means no cuisine filter.
     */
    private String cuisine = "";

    List<Dish> dishes = new ArrayList<Dish>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore);
        setActionBarTitle(getString(R.string.nearby));

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        String[] distances = getResources().getStringArray(R.array.distance);
        try {
            // Each distance entry is a JSON object with a "name" label and an integer "dist", and
            // the radius is dist / 100000, so a dist of 20000 gives 0.2. An index or parse error
            // is logged and leaves the defaults.
            JSONObject nowDistance = new JSONObject(distances[5]);
            TextView dist = (TextView) findViewById(R.id.explore_distance);
            dist.setText(nowDistance.getString("name"));
            searchDistance = (float) ((double) nowDistance.getInt("dist") / 100000);
        } catch (Exception ex) {
            ex.printStackTrace();
            Tracking.logException(ex);
        }

        ListView list = (ListView) findViewById(R.id.list_explore);
        dishAdapter = new DishListAdapter(this, this, dishes);
        list.setAdapter(dishAdapter);
        list.setScrollingCacheEnabled(false);
        list.setOnItemClickListener(new ExploreItemClickListener(this));

        findViewById(R.id.explore_current).setOnClickListener(this);
        findViewById(R.id.explore_distance).setOnClickListener(this);
        findViewById(R.id.explore_cuisines).setOnClickListener(this);

        // LOCATION_PROVIDERS_ALLOWED holds a comma-separated provider list; a null value is
        // treated as if GPS were allowed.
        String provider = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (provider == null || provider.indexOf("gps", 0) >= 0) {
            startLocationUpdates();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.error_no_gps));
            builder.setIcon(R.drawable.ic_launcher);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new ExploreNoUpdateDialogListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }

        setupDefaultPullToRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();

        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
        gpsUpdating = false;
        networkUpdating = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer most recently created by scheduleRefresh.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        Intent intent;
        switch (view.getId()) {
            case R.id.explore_current:
                intent = new Intent(this, Where.class);
                // The request codes used here must match the cases in onActivityResult.
                intent.putExtra("com.peltanix.snapdish.CURRENT", 1);
                startActivityForResult(intent, 101);
                break;
            case R.id.explore_distance:
                startActivityForResult(new Intent(this, Distance.class), 103);
                break;
            case R.id.explore_cuisines:
                intent = new Intent(this, CuisineActivity.class);
                intent.putExtra("com.peltanix.snapdish.COUNT", 1);
                intent.putExtra("com.peltanix.snapdish.ONLY_CUISINES", true);
                startActivityForResult(intent, 102);
                break;
        }
    }

    /**
     * Call back for activities that we start
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    String lat = data.getStringExtra("com.peltanix.snapdish.LAT");
                    String lng = data.getStringExtra("com.peltanix.snapdish.LNG");
                    if (lat != null && lng != null) {
                        // Coordinates arrive as strings scaled by one million, so "35681236"
                        // becomes 35.681236.
                        double nowLat = Double.parseDouble(lat) / 1000000;
                        double nowLng = Double.parseDouble(lng) / 1000000;
                        // A zero latitude or longitude, or no existing fix to overwrite, falls
                        // back to automatic updates; otherwise the current Location is overwritten
                        // and provider updates are skipped.
                        if (nowLat == 0 || nowLng == 0 || location == null) {
                            // use automatic GPS location
                            useLocationUpdates = true;
                        } else {
                            // set manual location
                            useLocationUpdates = false;
                            location.setLatitude(nowLat);
                            location.setLongitude(nowLng);
                        }
                        TextView text = (TextView) findViewById(R.id.explore_current);
                        text.setText(data.getStringExtra("com.peltanix.snapdish.PLACE"));
                        // With a manual location this fetches dishes at once; otherwise it
                        // re-registers the listeners.
                        startLocationUpdates();
                    }
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    String cuisineNow = data.getStringExtra("com.peltanix.snapdish.CUISINE");
                    // A null or empty result clears the filter and restores the default label.
                    if (cuisineNow != null && !cuisineNow.equals("")) {
                        cuisine = cuisineNow;
                        TextView cuisines = (TextView) findViewById(R.id.explore_cuisines);
                        cuisines.setText(cuisine);
                    } else {
                        cuisine = "";
                        TextView cuisines = (TextView) findViewById(R.id.explore_cuisines);
                        cuisines.setText(R.string.cuisine);
                    }
                    startLocationUpdates();
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    // Uses the same /100000 scaling as onCreate; a missing or zero DIST becomes a
                    // radius of 20.
                    searchDistance = (float) ((double) data.getIntExtra("com.peltanix.snapdish.DIST", 0) / 100000);
                    if (searchDistance == 0) {
                        searchDistance = 20f;
                    }
                    TextView dist = (TextView) findViewById(R.id.explore_distance);
                    dist.setText(data.getStringExtra("com.peltanix.snapdish.NAME"));
                    startLocationUpdates();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return inflateMenu(menu, R.menu.refresh_home_settings_help);
    }

    @Override
    public boolean onRefreshRequested() {
        startLocationUpdates();
        return true;
    }

    private void startLocationUpdates() {
        if (useLocationUpdates) {
            showRefreshing();

            // Removing each listener first leaves one registration per enabled provider, with
            // updates asked for every 5000 ms and no minimum distance.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.removeUpdates(gpsListener);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, gpsListener);
                gpsUpdating = false;
            }

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.removeUpdates(networkListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, networkListener);
                networkUpdating = false;
            }
        } else {
            fetchDishes();
        }
        // Runs on both branches, so every refresh, picker result or pull arms a new timeout.
        scheduleRefresh();
    }

    public void scheduleRefresh() {
        // A daemon timer, so it does not keep the process alive; ExploreTimeoutTask runs once
        // after 60 seconds.
        refreshTimer = new Timer(true);
        refreshTimer.schedule(new ExploreTimeoutTask(this), 60000);
    }

    final void fetchDishes() {
        // Offline, only a toast is shown and no request is sent.
        if (!App.isNetworkConnected()) {
            Toast.makeText(this, R.string.error_connection, Toast.LENGTH_LONG).show();
        } else {
            showRefreshing();
            // Sends the current location, radius and cuisine; results and errors come back through
            // the two callbacks, each given this activity.
            ApiClient.INSTANCE.getDishesByLocation(this, new ExploreDishesCallback(this),
                    new ExploreErrorCallback(this), true, location, searchDistance, cuisine);
        }
    }
}
