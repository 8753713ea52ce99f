/*
 * Receives the install-referrer broadcast and fans it out. It passes the intent to the AdStore and
 * Analytics campaign receivers, records an install event, and stores the referrer extra in the
 * session preferences. Each step has its own try block, so a failure in one library does not stop
 * the later steps. Failures are printed and reported through Tracking.logException.
 */
package com.peltanix.snapdish.libs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;
import com.peltanix.snapdish.App;

import jp.melviria.tracking.android.AdStoreInstallReceiver;

public class InstallReceiver extends BroadcastReceiver {
    public static final String TAG = InstallReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        
        // Let other tracking libraries handle this intent.
        Logger2.logDebug(TAG, "Broadcasting INSTALL_REFERRER intent to all receivers.");
        
        // Only AdStore is skipped for a null intent; the Analytics receiver below is still called
        // with it.
        if (intent != null) {
            try {
                // AdStore
                new AdStoreInstallReceiver().onReceive(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
        
        try {
            // Analytics Receiver
            new CampaignTrackingReceiver().onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
        
        // Track install as event.
        if ("release".equals("release")) {
            try {
                Tracking.trackEvent(context, Tracking.TrackEventType.SYSTEM, "install", "google");
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
        
        // Save referrer to session.
        if (intent != null && intent.hasExtra("referrer")) {
            try {
                final SharedPreferences.Editor edit = App.getSessionEditor();
                edit.putString("referrer", intent.getStringExtra("referrer"));
                // commit writes the preference synchronously before the receiver returns.
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
    }
}
