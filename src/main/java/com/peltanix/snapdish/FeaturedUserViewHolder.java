/*
 * Holds the cached child views of one featured-user row; dishImages has four fixed slots that
 * FeaturedUserListAdapter fills.
 */
package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.ui.FollowButton;

class FeaturedUserViewHolder {

    public ImageView image;
    public TextView screenName;
    public TextView fullName;
    public TextView genre;
    public FollowButton followButton;
    public ImageView arrow;

    public ImageView[] dishImages = new ImageView[4];

}
