/*
 * Volley success callback for RecipeSiteListFragment's site request, writing straight into the
 * fragment's sites list and adapter.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.RecipeSite;

import java.util.List;

/**
 * Replaces the fragment's recipe sites with the loaded list, unless the fragment has left its
 * activity.
 */
class RecipeSitesListener implements Response.Listener<List<RecipeSite>> {
    final RecipeSiteListFragment fragment;

    RecipeSitesListener(RecipeSiteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<RecipeSite> response) {
        // A detached fragment no longer shows its list, so the response is dropped.
        if (!fragment.isAdded()) return;

        fragment.sites.clear();
        // Clearing first makes a repeated load replace the list rather than append to it.
        fragment.sites.addAll(response);
        fragment.adapter.notifyDataSetChanged();
    }
}
