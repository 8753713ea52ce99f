/*
 * Opens the profile screen of the fragment's friend, passing that friend's id as the USERID extra
 * on the launching intent.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class FriendDishClickListener implements View.OnClickListener {
final GourmetFriendDishListFragment fragment;

FriendDishClickListener(GourmetFriendDishListFragment f) {
	fragment = f;
}

@Override
public void onClick(View v) {
	Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
	intent.putExtra("com.peltanix.snapdish.USERID", fragment.friend.getId());
	fragment.startActivity(intent);
}
}
