/*
 * Timer callback that posts ExploreTimeoutRunnable to Explore's handler, so the UI work runs on
 * that handler's thread.
 */
package com.peltanix.snapdish;

import java.util.TimerTask;

class ExploreTimeoutTask extends TimerTask {

	final Explore explore;

	ExploreTimeoutTask(Explore explore) {
		this.explore = explore;
	}

	@Override
	public void run() {
		this.explore.handler.post(new ExploreTimeoutRunnable(this));
	}

}
