/*
 * Array adapter that shows each official category as a titled block of user rows. The block view
 * and its CategoryViewHolder are recycled through the view tag. The rows inside the block are
 * removed and inflated again on every getView call, so nothing is left from the category the view
 * showed before. Each row picks its layout from the user's account type and shows either a follow
 * button or an arrow, based on the follow type. For account types 1 and 2 it also fills a fixed
 * set of dish thumbnails. Click listeners open profile or dish screens through the owning
 * OfficialAccount, and they are left off while App.signup is set.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.OfficialCategory;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.List;

class OfficialCategoryAdapter extends ArrayAdapter<OfficialCategory> {

	/**
	 * The owning activity, which supplies the list view, the row height, and the context that the
	 * row listeners use to start activities.
	 */
	final OfficialAccount account;
	
	private LayoutInflater inflater;
	
	public OfficialCategoryAdapter(OfficialAccount notif, Context context, List objects) {
		super(context, 0, objects);
		this.account = notif;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfficialCategory category = getItem(position);
		CategoryViewHolder holder;
		
		if (convertView == null) {
			// The list view is used here only for layout params: attachToRoot is false, so the
			// adapter returns the view unattached and the list adds it itself.
			convertView = inflater.inflate(R.layout.zzz_official_category, account.listView, false);
			holder = new CategoryViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.items = (LinearLayout) convertView.findViewById(R.id.items);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		
		holder.title.setText(category.getTitle());
		
		// Without this clear, a recycled block would keep the previous category's rows and gain
		// more rows on every bind.
		holder.items.removeAllViews();
		
		int index, count = category.getOfficialUsers().size();
		View row;
		User user;
		TextView fullName, accountName, bio;
		FollowButton button;
		ImageView imageView, image;
		LinearLayout dishes;
		// Every row in the block shares the same official-user badge, so it is fetched once before
		// the loop.
		Drawable icon = ImageManager.getUserIcon(account, User.Type.OFFICIAL);
		
		for (index = 0; index < count; index++) {
			user = category.getOfficialUsers().get(index);
			
			// account types 1 and 2 show a row of dish images
			switch (user.getAccountType()) {
				case 1:
				case 2:
					row = inflater.inflate(R.layout.zzz_official_user_with_dishes, holder.items, false);
					break;
				default:
					row = inflater.inflate(R.layout.zzz_official_user_simple, holder.items, false);
					break;
			}
			
			fullName = (TextView) row.findViewById(R.id.full_name);
			Utils.setRightDrawable(fullName, icon);
			
			accountName = (TextView) row.findViewById(R.id.account_name);
			bio = (TextView) row.findViewById(R.id.bio);
			button = (FollowButton) row.findViewById(R.id.button_follow);
			imageView = (ImageView) row.findViewById(R.id.image_arrow);
			image = (ImageView) row.findViewById(R.id.image_user);
			
			fullName.setText(user.getFullName());
			accountName.setText(user.getAccountName());
			ImageManager.load(ApiClient.UrlType.USER_IMAGE, user.getId(), image, OfficialAccount.iconSize, true);
			bio.setText(user.getBio());
			
			// Follow type 1 shows the arrow instead of the follow button; any other value shows
			// the button, bound to this user.
			if (user.getFollowType() == 1) {
				imageView.setVisibility(View.VISIBLE);
				button.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
				button.setTarget(user);
			}			
			
			if (!App.signup) {
				row.setOnClickListener(new OpenProfileListener(this, user));
			}
			
			if (user.getAccountType() == 2 || user.getAccountType() == 1) {
				String id;
				dishes = (LinearLayout) row.findViewById(R.id.dish_images);
				
				// The dish strip is shown only when the row layout has one and the user has at
				// least one dish id.
				if (dishes != null && !user.getDishIds().isEmpty()) {
					dishes.setVisibility(View.VISIBLE);
					int cc, ivCount = dishes.getChildCount();
					// Each child of the strip is one thumbnail slot, and slot cc shows the cc-th
					// dish id. Slots past the end of the list become INVISIBLE so the strip keeps
					// its width. For example, four slots and two ids load slots 0 and 1 and hide
					// slots 2 and 3.
					for (cc = 0; cc < ivCount; cc++) {
						imageView = (ImageView) dishes.getChildAt(cc);
						if (imageView != null) {
							if (cc < user.getDishIds().size()) {
								imageView.setVisibility(View.VISIBLE);
								id = user.getDishIds().get(cc).getOid();
								ImageManager.load(ApiClient.UrlType.DISH_IMAGE, id, imageView, account.rowHeight);
								if (!App.signup) {
									imageView.setOnClickListener(new OpenDishListener(this, id));
								}
							} else {
								imageView.setVisibility(View.INVISIBLE);
							}
						}
					}
				} else {
					// A user with no dish ids gets the whole strip collapsed.
					dishes.setVisibility(View.GONE);
				}
			}
			
			holder.items.addView(row);
		}
		
		holder.items.invalidate();
		
		return convertView;
	}

}
