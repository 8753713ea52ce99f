/*
 * Stand-in for the Adways AppDriver ad-tracking SDK (net.adways.appdriver.sdk.AppDriverTracker),
 * which no registry serves: every call is a no-op. The names of the (int, String) and (boolean)
 * calls are inferred from their arguments (refresh setting with the app's URL scheme; test mode).
 */
package net.adways.appdriver.sdk;

import android.content.Context;

public final class AppDriverTracker {

    private AppDriverTracker() {
    }

    public static void requestAppDriver(Context context, int siteId, String siteKey) {
    }

    public static void setRefresh(int refreshTime, String refreshUrl) {
    }

    public static void setTestMode(boolean testMode) {
    }
}
