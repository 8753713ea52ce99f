/*
 * Passes the account screen's pull-to-refresh gesture to the fragment's refresh method; the pulled
 * view is not used.
 */
package com.peltanix.snapdish;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

class AccountPullRefreshListener implements OnRefreshListener
{
    final FragmentAccount owner;

    AccountPullRefreshListener(FragmentAccount owner)
    {
        this.owner = owner;
    }

    @Override
    public void onRefreshStarted(View view)
    {
        owner.refresh();
    }
}
