/*
 * Stand-in for Google Analytics v3 (libGoogleAnalyticsServices, Tracker), which no registry
 * serves: nothing is kept or sent.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
