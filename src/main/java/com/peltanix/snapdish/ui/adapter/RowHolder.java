/*
 * Caches the title, subtitle, arrow and remove-button child views of a list row, found once by id;
 * any id the row lacks leaves that field null.
 */
package com.peltanix.snapdish.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.peltanix.snapdish.R;

public class RowHolder {
	public TextView title, subtitle;
	public View arrow;
	public View removeButton;
	
	public RowHolder(View row) {
		title = (TextView) row.findViewById(R.id.title);
		subtitle = (TextView) row.findViewById(R.id.subtitle);
		arrow = row.findViewById(R.id.image_arrow);		
		removeButton = row.findViewById(R.id.button_remove);
	}
}
