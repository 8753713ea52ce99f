package com.peltanix.snapdish;

import android.widget.TextView;

/**
 * Caches the views of a genre row
 */
class GenreViewHolder {
    /**
     * Genre name
     */
    TextView nameView;

    /**
     * Dish count of the genre
     */
    TextView countView;
}
