/*
 * Caches the views of one notice row for reuse; thumbs has a fixed four thumbnail slots.
 */
package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.ui.FollowButton;

class NoticeViewHolder {
  public ImageView userImage;
  public ImageView statusIcon;
  public ImageView dishImage;
  public TextView textMessage;
  public TextView actionView;
  public ImageView[] thumbs = new ImageView[4];
  public FollowButton followButton;
}
