/*
 * Passes a pull-to-refresh gesture from the action bar pull-to-refresh library to the owning
 * activity's onRefreshRequested, ignoring which view was pulled.
 */
package com.peltanix.snapdish;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

class ActionBarRefreshListener implements OnRefreshListener {

    final BaseActivity activity;

    ActionBarRefreshListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshStarted(View view) {
        this.activity.onRefreshRequested();
    }

}
