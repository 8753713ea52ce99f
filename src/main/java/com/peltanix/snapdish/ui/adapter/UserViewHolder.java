/*
 * Filled by UserListAdapter when a row is inflated and kept as the row's tag; dishImages has one
 * entry per thumbnail slot.
 */
package com.peltanix.snapdish.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.ui.FollowButton;

/**
 * Cached views of a UserListAdapter row; dishImages holds up to four thumbnails.
 */
class UserViewHolder {
	ImageView image;
	TextView screenName;
	TextView fullName;
	FollowButton followButton;
	ImageView arrow;
	ImageView[] dishImages = new ImageView[4];
}
