/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver (gcm.jar), which no registry serves:
 * hands each c2dm intent it receives to the app's GCM intent service.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClassName(context, getGCMIntentServiceClassName(context));
        // No wake lock is taken, unlike gcm.jar's receiver, which holds one until the service has
        // handled the intent.
        context.startService(intent);
    }

    /** Name of the service that gets the intents; by default the package's GCMIntentService. */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
