/*
 * Forwards every broadcast it receives to its fragment's refresh(); BaseFragment registers it in
 * onStart for a class-specific action and unregisters it in onStop.
 */
package com.peltanix.snapdish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver to trigger a refresh.
 */
public class RefreshReceiver extends BroadcastReceiver {
    final BaseFragment fragment;

    public RefreshReceiver(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refresh();
    }
}
