/*
 * Runnable that reapplies the yummy state from the current dish's yummies, so getDish must return
 * a non-null dish when it runs.
 */
package com.peltanix.snapdish;

class YummyStateRefreshTask implements Runnable {
	final DetailActivity activity;

	YummyStateRefreshTask(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshYummyState(activity.getDish().getYummies());
	}
}
