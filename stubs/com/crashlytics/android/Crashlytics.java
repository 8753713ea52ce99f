/*
 * Stand-in for the Crashlytics crash-reporting SDK (com.crashlytics.android.Crashlytics), which no
 * registry serves: every call is a no-op and nothing is reported.
 */
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {

    private Crashlytics() {
    }

    /**
     * No crash handler is installed here, unlike the SDK's start, which reports uncaught
     * exceptions.
     */
    public static void start(Context context) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }

    public static void setString(String key, String value) {
    }

    public static void logException(Throwable throwable) {
    }
}
