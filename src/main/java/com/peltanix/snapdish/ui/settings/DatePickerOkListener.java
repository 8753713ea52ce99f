/*
 * Reads year, month and day straight from the dialog's DatePicker when OK is pressed and passes
 * them to the fragment's date listener; the month stays zero-based as DatePicker returns it.
 */
package com.peltanix.snapdish.ui.settings;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

class DatePickerOkListener implements DialogInterface.OnClickListener {
	final DatePickerFragment fragment;
	final DatePickerDialog dialog;
	
	DatePickerOkListener(DatePickerFragment fragment, DatePickerDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// this.dialog is needed because the onClick parameter of the same name hides the field.
		DatePicker datePicker = this.dialog.getDatePicker();
		if(fragment.dateSetListener != null && datePicker != null) {
			fragment.dateSetListener.onDateSet(datePicker, datePicker.getYear(), 
				datePicker.getMonth(), datePicker.getDayOfMonth());
		}
	}
}
