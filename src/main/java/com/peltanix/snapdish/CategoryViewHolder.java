/*
 * Holds the title and item-container views of one category block so they can be reused.
 */
package com.peltanix.snapdish;

import android.widget.LinearLayout;
import android.widget.TextView;

class CategoryViewHolder {
	
	TextView title;
	LinearLayout items;
	
}
