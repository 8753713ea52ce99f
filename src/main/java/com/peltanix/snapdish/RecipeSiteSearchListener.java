/*
 * Returns true on search view close, which consumes the event so the SearchView's default clearing
 * and collapsing does not run.
 */
package com.peltanix.snapdish;

class RecipeSiteSearchListener implements android.support.v7.widget.SearchView.OnCloseListener {
    RecipeSiteListFragment fragment;

    RecipeSiteSearchListener(RecipeSiteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClose() {
        return true;
    }
}
