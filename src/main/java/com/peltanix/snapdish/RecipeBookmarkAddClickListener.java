/*
 * Opens RecipeBySite when the add control on the bookmark list is tapped, started from the
 * fragment so the result comes back there.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class RecipeBookmarkAddClickListener implements View.OnClickListener {
    RecipeBookmarkListFragment fragment;

    RecipeBookmarkAddClickListener(RecipeBookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), RecipeBySite.class);
        // The request code 1000 is what the fragment's result handler sees when RecipeBySite
        // returns.
        fragment.startActivityForResult(intent, 1000);
    }
}
