/*
 * Opens the friend dish list for one friend row. It passes that friend's id, name, image URL,
 * shared-dish count and type, plus the viewing user from the hosting ProfileWith screen.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.GourmetFriend;

class GourmetFriendClickListener implements View.OnClickListener {
    final ProfileWithAdapter adapter;
    final GourmetFriend friend;

    GourmetFriendClickListener(ProfileWithAdapter adapter, GourmetFriend friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        // The intent is built with the application context, but it is started from the ProfileWith
        // activity held by the adapter.
        Intent i = new Intent(App.getInstance(), GourmetFriendDishList.class);
        i.putExtra("com.peltanix.snapdish.WITHID", friend.getId());
        i.putExtra("com.peltanix.snapdish.WITHNM", friend.getFullOrAccountName());
        i.putExtra("com.peltanix.snapdish.WITHIMG", friend.getImageUrl());
        // The user id and name belong to the profile being viewed, not to the friend.
        i.putExtra("com.peltanix.snapdish.USERID", adapter.with.userId);
        i.putExtra("com.peltanix.snapdish.USERNM", adapter.with.userName);
        i.putExtra("com.peltanix.snapdish.COUNT", friend.getDishesEatenTogetherCount());
        i.putExtra("com.peltanix.snapdish.TYPE", friend.getType());
        adapter.with.startActivity(i);
    }
}
