/*
 * Receives the loaded friends list for the ProfileWith screen and, unless the screen is destroyed,
 * stops refreshing and shows the new list.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.GourmetFriend;

import java.util.List;

class ProfileWithFriendsListener implements Response.Listener<List<GourmetFriend>> {
    final ProfileWith with;

    ProfileWithFriendsListener(ProfileWith with) {
        this.with = with;
    }

    @Override
    public void onResponse(List<GourmetFriend> friends) {
        if (!with.destroyed) {
            with.hideRefreshing();

            // The existing list is emptied and refilled in place rather than replaced, so any
            // adapter built over that list object sees the new entries after the notify.
            with.friends.clear();
            with.friends.addAll(friends);
            with.friendAdapter.notifyDataSetChanged();
        }
    }
}
