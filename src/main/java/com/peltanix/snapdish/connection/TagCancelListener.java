/*
 * Cancel button of the tag dialog. It clears every entry of the checked array shared with
 * TagCheckListener and TagSaveListener and writes nothing to preferences, so the stored tags stay
 * as they were.
 */
package com.peltanix.snapdish.connection;

import android.content.DialogInterface;

import java.util.List;

class TagCancelListener implements DialogInterface.OnClickListener {
	final TagListCallback parent;
	final List tags;
	final boolean[] checkedArray;
	
	TagCancelListener(TagListCallback parent, List tags, boolean[] checkedArray) {
		this.parent = parent;
		this.tags = tags;
		this.checkedArray = checkedArray;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        // Loops to tags.size(), which equals the array length because TagListCallback sized the
        // array from the same list.
        for(int i=0; i < tags.size(); i++) {
	    	checkedArray[i] = false;
        }
	}
}
