/*
 * Passes the Discover screen's pull-to-refresh gesture to the fragment's handleRefresh; the pulled
 * view is ignored.
 */
package com.peltanix.snapdish;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

class DiscoverPullRefreshListener implements OnRefreshListener
{
    final FragmentDiscover owner;

    DiscoverPullRefreshListener(FragmentDiscover owner)
    {
        this.owner = owner;
    }

    @Override
    public void onRefreshStarted(View view)
    {
        owner.handleRefresh();
    }
}
