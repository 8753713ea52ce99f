/*
 * The tap starts an ACTION_VIEW intent through the fragment, and the system chooses what opens it.
 * The friend's id becomes the uid query value by plain string concatenation, with no encoding.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the friend's page on the header's social network, built from the friend's id there.
 */
class FriendHeaderMixiClickListener implements View.OnClickListener {
/**
 * fragment.friend is looked up at tap time, not when the listener is built, so it must be non-null
 * by then.
 */
final GourmetFriendDishListFragment fragment;

FriendHeaderMixiClickListener(GourmetFriendDishListFragment f) {
	fragment = f;
}

@Override
public void onClick(View v) {
	fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://mixi.jp/show_friend.pl?uid=" + fragment.friend.getId())));
}
}
