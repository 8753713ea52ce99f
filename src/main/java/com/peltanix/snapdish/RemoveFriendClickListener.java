/*
 * Removes one friend from the WithWhom selection when that friend's view is tapped, and flags the
 * screen as changed.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.GourmetFriend;

class RemoveFriendClickListener implements View.OnClickListener {

    final WithWhom whom;
    final GourmetFriend friend;

    RemoveFriendClickListener(WithWhom whom, GourmetFriend friend) {
        this.whom = whom;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        whom.hasChanges = true;

        whom.selectedFriends.remove(friend);
        // The tapped view itself is removed, so this listener must be set on a direct child of
        // friendsContainer.
        whom.friendsContainer.removeView(v);
        whom.friendsContainer.invalidate();
    }
}
