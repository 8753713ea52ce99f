/*
 * Has no constructor, so each field stays null until the code that inflates the row assigns it.
 */
package com.peltanix.snapdish.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one friend row (layout zzz_with_whom).
 */
public class FriendViewHolder {
    public TextView nameText;
    public TextView screenNameText;
    public ImageView userImage;
    public ImageView iconImage;
    public ImageView checkImage;
}
