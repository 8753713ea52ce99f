/*
 * Relays the date chosen in the pre-Honeycomb dialog to whatever OnDateSetListener the fragment
 * holds at the time of the call, and does nothing when none is set.
 */
package com.peltanix.snapdish.ui.settings;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final DatePickerFragment fragment;
	
	DatePickerDateSetListener(DatePickerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if(fragment.dateSetListener != null) {
			fragment.dateSetListener.onDateSet(view, year, monthOfYear, dayOfMonth);
		}
	}
}
