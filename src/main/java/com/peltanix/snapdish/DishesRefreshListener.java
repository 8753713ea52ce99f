/*
 * Reloads the whole feed each time a pull-to-refresh gesture starts, ignoring the view it is
 * given.
 */
package com.peltanix.snapdish;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

class DishesRefreshListener implements OnRefreshListener {
    final FragmentDishes fragment;
    DishesRefreshListener(FragmentDishes fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshStarted(View view) {
        fragment.reloadFeed();
    }
}
