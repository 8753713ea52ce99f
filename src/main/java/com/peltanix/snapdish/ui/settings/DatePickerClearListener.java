/*
 * Forwards the date dialog's neutral-button press to the fragment's clear callback; with no
 * callback set, the press only closes the dialog.
 */
package com.peltanix.snapdish.ui.settings;

import android.content.DialogInterface;

class DatePickerClearListener implements DialogInterface.OnClickListener{
	final DatePickerFragment fragment;
	DatePickerClearListener(DatePickerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(fragment.clearListener != null) {
			fragment.clearListener.onClearRequested();
		}	
	}
}
