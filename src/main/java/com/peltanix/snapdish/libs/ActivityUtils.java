/*
 * Activity-wide helper that schedules one delayed redraw of the activity's whole view tree.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;

/**
 * Helpers acting on a whole activity.
 */
public class ActivityUtils {

    /**
     * Redraws the activity's views once more after the given delay, so content that finished
     * loading in the meantime (e.g. images) is shown. Does nothing for an activity without a
     * window.
     */
    public static void delay(Activity activity, int milliseconds) {
        // The delay counts from this call, and only a single invalidation of the decor view is
        // posted.
        if (activity.getWindow() != null) {
            activity.getWindow().getDecorView().postInvalidateDelayed(milliseconds);
        }
    }
}
