/*
 * Runs on the Explore handler when the location timeout fires. It unregisters both location
 * listeners, clears both updating flags so a later location attempt can fetch again, and hides the
 * refresh indicator.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Toast;

class ExploreTimeoutRunnable implements Runnable {

	final ExploreTimeoutTask task;

	ExploreTimeoutRunnable(ExploreTimeoutTask task) {
		this.task = task;
	}

    @Override
    public void run() {
        if (this.task.explore.destroyed) {
            return;
        }

        this.task.explore.locationManager.removeUpdates(this.task.explore.gpsListener);
        this.task.explore.locationManager.removeUpdates(this.task.explore.networkListener);

        this.task.explore.gpsUpdating = false;
        this.task.explore.networkUpdating = false;

        this.task.explore.hideRefreshing();

        View noUpdate = this.task.explore.findViewById(R.id.layout_no_update);

        // If the no-update layout is not found, the empty state is skipped. Otherwise the list is
        // emptied, a location-error toast is shown, and the timer is cancelled and cleared.
        if (noUpdate != null) {
            noUpdate.setVisibility(View.VISIBLE);

            this.task.explore.dishes.clear();
            this.task.explore.dishAdapter.notifyDataSetChanged();

            Toast.makeText(this.task.explore, R.string.error_location, Toast.LENGTH_LONG).show();

            if (this.task.explore.refreshTimer != null) {
                this.task.explore.refreshTimer.cancel();
                this.task.explore.refreshTimer = null;
            }
        }
    }

}
