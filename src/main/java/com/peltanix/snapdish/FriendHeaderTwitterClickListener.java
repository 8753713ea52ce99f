/*
 * A tap launches an ACTION_VIEW intent from the fragment, leaving the choice of handler to the
 * system. The URL is the fixed prefix followed directly by the friend's id, unencoded.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the friend's page on the header's social network, built from the friend's id there.
 */
class FriendHeaderTwitterClickListener implements View.OnClickListener {
/**
 * fragment.friend is read when the tap happens, so the friend must already be set on the fragment.
 */
final GourmetFriendDishListFragment fragment;

FriendHeaderTwitterClickListener(GourmetFriendDishListFragment f) {
	fragment = f;
}

@Override
public void onClick(View v) {
	fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.twitter.com/" + fragment.friend.getId())));
}
}
