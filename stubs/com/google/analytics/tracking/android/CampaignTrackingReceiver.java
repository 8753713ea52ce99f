/*
 * Stand-in for Google Analytics v3 (libGoogleAnalyticsServices, CampaignTrackingReceiver), which
 * no registry serves: the install referrer is not recorded.
 */
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
