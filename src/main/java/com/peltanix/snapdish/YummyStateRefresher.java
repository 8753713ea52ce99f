/*
 * Runnable that pushes the activity's current dish yummies into refreshYummyState, and it needs
 * getDish to be non-null at run time.
 */
package com.peltanix.snapdish;

class YummyStateRefresher implements Runnable {

    final DetailActivity activity;

    YummyStateRefresher(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshYummyState(activity.getDish().getYummies());
    }
}
