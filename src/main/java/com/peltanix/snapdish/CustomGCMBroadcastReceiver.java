/*
 * Makes the GCM broadcast receiver hand incoming messages to GCMIntentService by returning that
 * class's full name.
 */
package com.peltanix.snapdish;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class CustomGCMBroadcastReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }

}
