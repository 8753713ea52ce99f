package com.peltanix.snapdish;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peltanix.snapdish.ui.DoubleTapImageView;
import com.peltanix.snapdish.ui.FollowButton;

/**
 * Holds references to one dish card's child views so each is looked up once. It keeps no dish data
 * of its own.
 */
class DishViewHolder2 {
  public DoubleTapImageView photoView;
  public ViewFlipper photoFlipper;
  public TextView titleView;
  public TextView categoryView;
  public TextView timeView;
  public TextView priceView;
  public ImageView badgeView;
  public ImageView promotionView;

  public ImageButton shareButton;
  public ImageButton moreButton;
  public ImageButton likeButton;
  public ImageButton commentButton;
  public ImageButton resnapButton;

  public ImageView avatarView;
  public TextView usernameView;
  public TextView dateView;
  public FollowButton followButton;

  public TextView tagView;
  public TextView descriptionView;

  public LinearLayout footerLayout;
  public TextView likesCountView;
  public TextView commentsCountView;
  public TextView resnapCountView;
  public TextView cookedCountView;
  public LinearLayout likesLayout;
  public LinearLayout commentsLayout;
  public LinearLayout headerLayout;
  public LinearLayout actionLayout;
  public ImageView userIconView;
  public ViewGroup contentContainer;
}
