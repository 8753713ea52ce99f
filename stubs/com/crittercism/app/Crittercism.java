/*
 * Stand-in for the Crittercism crash-reporting SDK (com.crittercism.app.Crittercism), which no
 * registry serves: every call is a no-op and nothing is reported.
 */
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public final class Crittercism {

    private Crittercism() {
    }

    /**
     * No crash handler is installed and appId and config are ignored, unlike the SDK, which
     * reports uncaught exceptions after this call.
     */
    public static void initialize(Context context, String appId, CrittercismConfig config) {
    }

    public static void setUsername(String username) {
    }

    public static void setMetadata(JSONObject metadata) {
    }

    public static void logHandledException(Throwable exception) {
    }
}
