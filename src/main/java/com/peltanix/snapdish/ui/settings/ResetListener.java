package com.peltanix.snapdish.ui.settings;

import android.content.DialogInterface;

class ResetListener implements DialogInterface.OnClickListener {

	final IntegerPickerFragment fragment;
	
	ResetListener(IntegerPickerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Null means clear, not an empty selection; the callback is lost when the fragment is
		// recreated.
		if (fragment.callback != null) {
			fragment.callback.onValuesSelected(null);
		}
	}
}
