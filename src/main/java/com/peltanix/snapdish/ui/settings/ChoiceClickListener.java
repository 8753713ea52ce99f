/*
 * Maps a tapped list position to the matching entries of the fragment's titles and values arrays
 * and hands them to its callback, if one is set.
 */
package com.peltanix.snapdish.ui.settings;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
	final SimpleChoiceFragment fragment;
	
	ChoiceClickListener(SimpleChoiceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(fragment.callback != null) {
			fragment.callback.onChoiceSelected(fragment.titles[which], fragment.values[which]);
		}
	}
}
