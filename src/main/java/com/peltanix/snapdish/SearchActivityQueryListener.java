/*
 * Returns true when the search view closes, consuming the event so the SearchView's default
 * clear-and-collapse behaviour is skipped.
 */
package com.peltanix.snapdish;

class SearchActivityQueryListener implements android.support.v7.widget.SearchView.OnCloseListener {
    SearchActivity activity;

    SearchActivityQueryListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        return true;
    }
}
