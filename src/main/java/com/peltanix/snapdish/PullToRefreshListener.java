/*
 * Forwards the start of a pull-to-refresh gesture to the fragment's handleRefresh. The pulled view
 * is not read.
 */
package com.peltanix.snapdish;

import android.view.View;

class PullToRefreshListener implements uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener {
    final BaseListFragment fragment;
    PullToRefreshListener(BaseListFragment fragment) { this.fragment = fragment; }

    @Override
    public void onRefreshStarted(View view) {
        fragment.handleRefresh();
    }
}
