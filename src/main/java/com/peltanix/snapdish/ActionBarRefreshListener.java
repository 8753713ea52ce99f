package com.peltanix.snapdish;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.a.b_2;

/**
 * Forwards a pull-to-refresh trigger to the activity.
 */
class ActionBarRefreshListener implements b_2 {

    final BaseActivity activity;

    ActionBarRefreshListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(View view) {
        this.activity.onRefreshRequested();
    }

}
