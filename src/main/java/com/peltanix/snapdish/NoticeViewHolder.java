package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.ui.FollowButton;

class NoticeViewHolder {
  public ImageView avatarView;
  public ImageView iconView;
  public ImageView badgeView;
  public TextView nameView;
  public TextView countView;
  /**
   * Room for at most four dish thumbnails per notice row. All slots start null.
   */
  public ImageView[] thumbnails = new ImageView[4];
  public FollowButton followButton;
}
