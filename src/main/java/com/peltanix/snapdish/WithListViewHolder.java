/*
 * Caches the views of one friend row so recycled rows skip repeated lookups.
 */
package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.TextView;

public class WithListViewHolder {
    public TextView cuisineName, cuisineCount;
    public ImageView userImage, socialIcon;
}
