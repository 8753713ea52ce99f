/*
 * Location callback for Where. While gpsReady is false it takes the fix, marks both providers
 * ready, unregisters both listeners and starts a venue search around that location.
 */
package com.peltanix.snapdish;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;

class LocationUpdateListener implements LocationListener {
    final Where where;

    LocationUpdateListener(Where where) {
        this.where = where;
    }

    public void onLocationChanged(Location location) {
        if (!where.gpsReady) {
            where.lastLocation = location;
            where.gpsReady = true;
            where.networkReady = true;
            where.locationManager.removeUpdates(where.gpsListener);
            where.locationManager.removeUpdates(where.networkListener);
            where.waitLayout.setVisibility(View.GONE);
            new VenueSearchTask(where).execute(new String[]{where.query != null ? where.query : ""});
        }
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
}
