/*
 * Location callback for Where. The first fix it gets is stored, both ready flags are raised, both
 * location listeners are unregistered, and a venue search starts around that fix.
 */
package com.peltanix.snapdish;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class FallbackLocationListener implements LocationListener {
    final Where where;

    FallbackLocationListener(Where where) {
        this.where = where;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Because it sets gpsReady and networkReady together, after either this listener or
        // LocationUpdateListener handles a fix, both skip any later ones.
        if (!where.networkReady) {
            where.lastLocation = location;
            where.networkReady = true;
            where.gpsReady = true;
            where.locationManager.removeUpdates(where.gpsListener);
            where.locationManager.removeUpdates(where.networkListener);
            where.waitText.setText(R.string.progress_get_where);
            // A null query is searched as an empty string.
            new VenueSearchTask(where).execute(new String[]{where.query != null ? where.query : ""});
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
