/*
 * Caches the child views of one explore row so DishListAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.TextView;

class DishViewHolder {

    public ImageView image;
    public TextView name;
    public TextView place;
    public TextView cuisine;
    public TextView term;
    public TextView distance;

}
