/*
 * Caches the views of one search-user row so a recycled row can be rebound without looking its
 * views up again.
 */
package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.ui.FollowButton;

class SearchUserViewHolder {
    public ImageView image;
    public TextView screenName;
    public TextView fullName;
    public FollowButton followButton;
    public ImageView arrow;
    /**
     * There are four slots, one for each dish thumbnail id in the row layout.
     */
    public ImageView[] dishImages = new ImageView[4];
}
