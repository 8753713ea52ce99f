/*
 * Per-row tap handler that toggles one friend in the selection held by FriendAdapter and swaps the
 * row's check image to match.
 */
package com.peltanix.snapdish.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.model.GourmetFriend;

/**
 * Checks or unchecks the row's friend in the adapter's selection and updates its check mark.
 */
class FriendRowClickListener implements View.OnClickListener {

	private final FriendAdapter adapter;
	private final GourmetFriend friend;
	private final ImageView checkImage;

	FriendRowClickListener(FriendAdapter adapter, GourmetFriend friend, ImageView checkImage) {
		this.adapter = adapter;
		this.friend = friend;
		this.checkImage = checkImage;
	}

	@Override
	public void onClick(View v) {
		// contains and remove go by the collection's own equality for GourmetFriend, so each tap
		// flips membership: a selected friend is dropped and shows check_off, any other is added
		// and shows check_on.
		if (adapter.selectedFriends.contains(friend)) {
			adapter.selectedFriends.remove(friend);
			checkImage.setImageResource(R.drawable.check_off);
		} else {
			adapter.selectedFriends.add(friend);
			checkImage.setImageResource(R.drawable.check_on);
		}
	}
}
