/*
 * Keeps the shared checked array in step with each tap in the tag dialog, so TagSaveListener reads
 * the user's final choices when OK is pressed.
 */
package com.peltanix.snapdish.connection;

import android.content.DialogInterface;

class TagCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	final TagListCallback parent;
	final boolean[] checkedArray;
	
	TagCheckListener(TagListCallback parent, boolean[] checkedArray) {
		this.parent = parent;
		this.checkedArray = checkedArray;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    	checkedArray[which] = isChecked;
	}
}
