/*
 * Rebuilds the detail screen's resnap display from the current dish's resnap list each time it
 * runs.
 */
package com.peltanix.snapdish;

class ResnapsRefreshRunnable implements Runnable {

	final DetailActivity activity;
	
	ResnapsRefreshRunnable(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.refreshResnaps(activity.getDish().getResnaps());
	}
	
}
