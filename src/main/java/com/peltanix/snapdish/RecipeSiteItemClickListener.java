/*
 * Runs a search for a recipe site's URL when its row in the site list is tapped.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.AdapterView;

import com.peltanix.snapdish.model.RecipeSite;

class RecipeSiteItemClickListener implements AdapterView.OnItemClickListener {
    RecipeSiteListFragment fragment;

    RecipeSiteItemClickListener(RecipeSiteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The click position is used directly as the adapter index, with no header offset, so this
        // relies on the list having no header rows.
        RecipeSite site = (RecipeSite) fragment.adapter.getItem(position);
        fragment.search(site.getUrl());
    }
}
