/*
 * View references for one place row, kept in the row's tag so they can be reused.
 */
package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.TextView;

class PlaceViewHolder {
	
	TextView nameView;
	TextView countView;	
	ImageView iconView;
	
}
