/*
 * Binds a paged list of users to the zzz_featured_detail row layout, reusing views through
 * UserViewHolder, with the genre line hidden once at inflation. Each bind loads the avatar and
 * dish thumbnails by id, sets the name fields, attaches a fresh UserRowClickListener and lets
 * FollowButton choose between itself and the arrow. The EndReachedListener is notified before the
 * last position is bound, so the caller can append the next page to the same list.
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
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.EndReachedListener;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.List;

/**
 * User rows: avatar, names, up to four dish thumbnails and a follow button; a tap opens the
 * user's profile. Binding the last row asks the listener for the next page.
 */
public class UserListAdapter extends ArrayAdapter<User> {

	private LayoutInflater inflater;
	private EndReachedListener endReachedListener;

	public UserListAdapter(Context context, List<User> users, EndReachedListener endReachedListener) {
		// Resource id 0 is not used, since getView always inflates its own layout.
		super(context, 0, users);
		this.inflater = LayoutInflater.from(context);
		this.endReachedListener = endReachedListener;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Fires every time the last position is bound, not once per page.
		if (endReachedListener != null && position == getCount() - 1) {
			endReachedListener.onEndReached();
		}

		User user = getItem(position);

		UserViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.zzz_featured_detail, parent, false);
			holder = new UserViewHolder();
			holder.image = (ImageView) v.findViewById(R.id.image_user);
			holder.screenName = (TextView) v.findViewById(R.id.text_user_screen);
			holder.fullName = (TextView) v.findViewById(R.id.text_user_name);
			// The genre line belongs to featured users only.
			v.findViewById(R.id.text_dish_genre).setVisibility(View.INVISIBLE);
			holder.followButton = (FollowButton) v.findViewById(R.id.button_follow);
			holder.arrow = (ImageView) v.findViewById(R.id.image_arrow);

			// The ids are listed in slot order, so dishImages[0] is the first thumbnail; this
			// array must not be longer than UserViewHolder's four slots.
			int[] imageIds = new int[] { R.id.image_dish_1, R.id.image_dish_2, R.id.image_dish_3, R.id.image_dish_4 };
			for (int i = 0; i < imageIds.length; i++) {
				holder.dishImages[i] = (ImageView) v.findViewById(imageIds[i]);
			}
			v.setTag(holder);
		} else {
			holder = (UserViewHolder) v.getTag();
		}

		ImageManager.load(ApiClient.UrlType.USER_IMAGE, user.getId(), holder.image, ImageManager.SIZE_ICON, true);
		holder.screenName.setText(user.getAccountName());
		holder.fullName.setText(user.getFullName());
		Utils.setUserIcon(holder.fullName, user.getUserType());

		List<Guid> dishIds = user.getDishIds();
		// With three dish ids, slots 0 to 2 are shown and loaded and slot 3 is hidden; with a null
		// list all four are hidden.
		for (int i = 0; i < holder.dishImages.length; i++) {
			// Slots past the user's dishes are hidden, so a recycled row shows none of another
			// user's dishes.
			if (dishIds != null && i < dishIds.size()) {
				holder.dishImages[i].setVisibility(View.VISIBLE);
				ImageManager.load(ApiClient.UrlType.DISH_IMAGE, dishIds.get(i).getOid(), holder.dishImages[i], ImageManager.SIZE_ICON);
			} else {
				holder.dishImages[i].setVisibility(View.INVISIBLE);
			}
		}

		// A new listener on every bind keeps a recycled row from opening the previous user's
		// profile.
		v.setOnClickListener(new UserRowClickListener(user));

		// Users never see a follow button on their own row; a followed user shows the arrow.
		if (!user.getId().equals(App.userId)) {
			// isFollowing is read only after setTarget has given the button this row's user.
			holder.followButton.setTarget(user);
			if (holder.followButton.isFollowing()) {
				holder.arrow.setVisibility(View.VISIBLE);
				holder.followButton.setVisibility(View.GONE);
			} else {
				holder.followButton.setVisibility(View.VISIBLE);
				holder.arrow.setVisibility(View.GONE);
			}
		} else {
			// The row is the signed-in member's own, so neither the follow button nor the arrow is
			// shown; the user's id must be non-null for the equals check above.
			holder.followButton.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);
		}

		return v;
	}
}
