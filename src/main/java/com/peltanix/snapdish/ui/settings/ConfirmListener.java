package com.peltanix.snapdish.ui.settings;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {

	final IntegerPickerFragment fragment;
	
	ConfirmListener(IntegerPickerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Needs a callback set beforehand; it is lost when the fragment is recreated.
		if (fragment.callback != null) {
			fragment.callback.onValuesSelected(fragment.currentValues);
		}
	}
}
