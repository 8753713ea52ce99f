/*
 * Loads the next page of user search results when the list reports that its end was reached.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.ui.EndReachedListener;

class SearchUsersLoadMoreListener implements EndReachedListener {
    SearchUsersFragment fragment;

    SearchUsersLoadMoreListener(SearchUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEndReached() {
        fragment.loadNextPage();
    }
}
