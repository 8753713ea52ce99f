/*
 * Lists GourmetFriend rows and keeps a separate list of checked friends. getView binds each row
 * from a cached FriendViewHolder, shows a check mark for friends in that list, and gives the row a
 * FriendRowClickListener for its friend and check image. setFriends and getFriends write and read
 * the checked list; the friend list itself is shared with the caller.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.GourmetFriend;
import com.peltanix.snapdish.ui.EndReachedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend rows with a check mark: avatar, names, service icon. A tap checks or unchecks the
 * friend; getFriends returns the checked ones. Binding the last row asks the listener for the
 * next page.
 */
public class FriendAdapter extends ArrayAdapter<GourmetFriend> {

	private LayoutInflater inflater;
	private EndReachedListener endReachedListener;
	/**
	 * Checked friends, in the order they were checked.
	 */
	List<GourmetFriend> selectedFriends = new ArrayList<GourmetFriend>();

	public FriendAdapter(Context context, List<GourmetFriend> friends, EndReachedListener endReachedListener) {
		super(context, 0, friends);
		this.inflater = LayoutInflater.from(context);
		this.endReachedListener = endReachedListener;
	}

	/**
	 * Replaces the checked friends; a copy is kept.
	 */
	public void setFriends(List<GourmetFriend> friends) {
		// The list is copied, so later changes to the caller's list do not change the checks.
		selectedFriends = new ArrayList<GourmetFriend>(friends);
	}

	public List<GourmetFriend> getFriends() {
		// The live list is returned, not a copy, so changes made by the caller change which rows
		// show as checked.
		return selectedFriends;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Runs before the row is bound, on every bind of the last row.
		if (endReachedListener != null && position == getCount() - 1) {
			endReachedListener.onEndReached();
		}

		GourmetFriend friend = getItem(position);

		FriendViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.zzz_with_whom, parent, false);
			holder = new FriendViewHolder();
			holder.nameText = (TextView) v.findViewById(R.id.text_user_name);
			holder.screenNameText = (TextView) v.findViewById(R.id.text_user_screen);
			holder.userImage = (ImageView) v.findViewById(R.id.image_user);
			holder.iconImage = (ImageView) v.findViewById(R.id.image_icon);
			holder.checkImage = (ImageView) v.findViewById(R.id.image_check);
			v.setTag(holder);
		} else {
			holder = (FriendViewHolder) v.getTag();
		}

		int iconId = 0;
		// The family entry shows fixed strings and a fixed icon instead of the friend's own data,
		// and no service icon.
		if (GourmetFriend.TYPE_FAMILY.equals(friend.getType())) {
			holder.nameText.setText(R.string.family);
			holder.screenNameText.setText(R.string.user_name_will_not_display);
			holder.userImage.setImageResource(R.drawable.ic_social_family);
		} else {
			holder.nameText.setText(friend.getFullName());
			holder.screenNameText.setText(friend.getAccountName());
			// A white placeholder is shown while the real image loads.
			holder.userImage.setImageResource(android.R.color.white);
			// 40 dp converted to pixels for the image request.
			int size = App.dpToPx(40);
			// Type "snpd" loads the avatar by user id; every other type loads it from the friend's
			// image URL.
			if ("snpd".equals(friend.getType())) {
				ImageManager.load(ApiClient.UrlType.USER_IMAGE, friend.getId(), holder.userImage, size, true);
			} else {
				ImageManager.load(ApiClient.UrlType.URL, friend.getImageUrl(), holder.userImage, size, true);
				// Types "fb", "tw" and "mx" get a service icon; any other type keeps iconId at 0
				// and shows none.
				if ("fb".equals(friend.getType())) {
					iconId = R.drawable.ic_social_facebook;
				} else if ("tw".equals(friend.getType())) {
					iconId = R.drawable.ic_social_twitter;
				} else if ("mx".equals(friend.getType())) {
					iconId = R.drawable.ic_social_mixi;
				}
			}
		}
		if (iconId != 0) {
			holder.iconImage.setVisibility(View.VISIBLE);
			holder.iconImage.setImageResource(iconId);
		} else {
			holder.iconImage.setVisibility(View.GONE);
		}

		// Membership is tested with contains, so GourmetFriend's equals decides whether the row
		// looks checked.
		holder.checkImage.setImageResource(selectedFriends.contains(friend) ? R.drawable.check_on : R.drawable.check_off);
		// A new listener is made on every bind, so a recycled row acts on the friend it now shows.
		v.setOnClickListener(new FriendRowClickListener(this, friend, holder.checkImage));

		return v;
	}
}
