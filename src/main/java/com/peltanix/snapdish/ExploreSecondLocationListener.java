/*
 * Works like the other Explore location listener but is guarded by networkUpdating: the first fix
 * it receives is stored on Explore and triggers fetchDishes. After that, both listeners are
 * unregistered and the timeout timer is cancelled.
 */
package com.peltanix.snapdish;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class ExploreSecondLocationListener implements LocationListener {

	final Explore explore;

	ExploreSecondLocationListener(Explore explore) {
		this.explore = explore;
	}

    @Override
    public void onLocationChanged(Location location) {
        if (!this.explore.networkUpdating) {
            this.explore.location = location;
            this.explore.useLocationUpdates = false;
            this.explore.fetchDishes();
        }

        // Setting both flags makes the other listener skip its fetch too, so one fix causes only
        // one fetch.
        this.explore.networkUpdating = true;
        this.explore.gpsUpdating = true;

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
