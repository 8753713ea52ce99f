/*
 * Redraws the search user list after a follow state changes, so each row's button or arrow matches
 * the new state. The other follow callbacks keep the base class's no-op behaviour.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.ui.NoOpFollowCallback;

class SearchUsersFollowListener extends NoOpFollowCallback {
    SearchUsersFragment fragment;

    SearchUsersFollowListener(SearchUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFollowChanged(Followable target) {
        ((SearchUsersAdapter) fragment.getListAdapter()).notifyDataSetChanged();
    }
}
