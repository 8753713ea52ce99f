/*
 * Takes the first location fix, stores it on Explore and starts a dish fetch, then unregisters
 * both location listeners and cancels the timeout timer. gpsUpdating works as a once-only guard:
 * it is set after the first fix, so later callbacks skip the fetch.
 */
package com.peltanix.snapdish;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class ExploreFirstLocationListener implements LocationListener {

	final Explore explore;

	ExploreFirstLocationListener(Explore explore) {
		this.explore = explore;
	}

    @Override
    public void onLocationChanged(Location location) {
        if (!this.explore.gpsUpdating) {
            this.explore.location = location;
            this.explore.useLocationUpdates = false;
            this.explore.fetchDishes();
        }

        // networkUpdating is set as well, so the other listener also skips its fetch and one fix
        // causes one fetch.
        this.explore.gpsUpdating = true;
        this.explore.networkUpdating = true;

        this.explore.locationManager.removeUpdates(this.explore.gpsListener);
        this.explore.locationManager.removeUpdates(this.explore.networkListener);

        this.explore.refreshTimer.cancel();
    }

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
