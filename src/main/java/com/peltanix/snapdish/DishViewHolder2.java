/*
 * Holds direct references to the views of one dish card so a row can be bound again without
 * looking each view up. It has no behaviour of its own and only carries references that are set
 * and read elsewhere.
 */
package com.peltanix.snapdish;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peltanix.snapdish.ui.DoubleTapImageView;
import com.peltanix.snapdish.ui.FollowButton;

class DishViewHolder2 {
  public DoubleTapImageView dishImage;
  public ViewFlipper viewFlipper;
  public TextView dishNameText;
  public TextView categoryView;
  public TextView timeIndicator;
  public TextView priceView;
  public ImageView badgeView;
  public ImageView promotionView;

  /**
   * Action buttons along the card, one per dish action.
   */
  public ImageButton shareButton;
  public ImageButton moreButton;
  public ImageButton yummyButton;
  public ImageButton commentButton;
  public ImageButton resnapButton;
  public ImageButton starButton;
  public ImageButton presentButton;

  /**
   * Author block: avatar, name, date and follow control.
   */
  public ImageView userImage;
  public TextView userText;
  public TextView dateView;
  public FollowButton followButton;
  public LinearLayout userInfoLayout;
  public ImageView pinImage;
  public ImageView handmadeImage;

  /**
   * Text body plus optional link rows and an extra info line.
   */
  public TextView tagView;
  public TextView descriptionView;
  public TextView shareText;
  public TextView adIndicator;
  public TextView externalLink;
  public TextView recipeLink;
  public TextView usedItLink;
  public TextView campaignLink;
  public LinearLayout extraLayout;
  public TextView extraText;
  public ImageView extraIcon;

  /**
   * Footer counts and the layouts that group the card's sections.
   */
  public LinearLayout footerLayout;
  public TextView yummiesStat;
  public TextView commentsCountView;
  public TextView resnapsStat;
  public TextView cookedCountView;
  public LinearLayout likesLayout;
  public LinearLayout commentLayout;
  public LinearLayout commentParentLayout;
  public LinearLayout dishHead;
  public LinearLayout actionLayout;
  public ImageView userIconView;
  public ViewGroup dishInfoLayout;
}
