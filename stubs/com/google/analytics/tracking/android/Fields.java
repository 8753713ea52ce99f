/*
 * Stand-in for Google Analytics v3 (libGoogleAnalyticsServices, Fields), which no registry
 * serves: the hit parameter names the app builds.
 */
package com.google.analytics.tracking.android;

public final class Fields {

    private Fields() {
    }

    /** Parameter of custom dimension {@code index} ("&cd1", "&cd2", ...). */
    public static String customDimension(int index) {
        return "&cd" + index;
    }
}
