/*
 * Shows a date dialog with OK, clear and cancel buttons. The start date travels in the fragment
 * arguments, while the date and clear listeners are plain fields set through the setters. On
 * Honeycomb and later, DatePickerOkListener reads the picked date on the positive button; on older
 * versions the dialog reports it through DatePickerDateSetListener. Both paths end in the same
 * dateSetListener.
 */
package com.peltanix.snapdish.ui.settings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.peltanix.snapdish.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
	
	DateClearCallback clearListener;
	DatePickerDialog.OnDateSetListener dateSetListener;
	private Calendar initialDate;
	
	public static DatePickerFragment newInstance(Calendar initialDate) {
		DatePickerFragment frag = new DatePickerFragment();
		
		// With no date given, the picker opens on today's month and day, 35 years back.
		if(initialDate == null) {
			initialDate = Calendar.getInstance();
			initialDate.add(Calendar.YEAR, -35);
		}
		
		Bundle args = new Bundle();
		args.putSerializable("initialDate", initialDate);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialDate = (Calendar) getArguments().getSerializable("initialDate");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DatePickerDialog dialog;
		
		// A null date-set listener here leaves the positive button to DatePickerOkListener.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dialog = new DatePickerDialog(getActivity(), null,
				initialDate.get(Calendar.YEAR), 
				initialDate.get(Calendar.MONTH),
				initialDate.get(Calendar.DATE));
		
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DatePickerOkListener(this, dialog));
		} else {
			dialog = new DatePickerDialog(getActivity(), new DatePickerDateSetListener(this), 
				initialDate.get(Calendar.YEAR), 
				initialDate.get(Calendar.MONTH),
				initialDate.get(Calendar.DATE));
		}
		
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.status_unspecified), new DatePickerClearListener(this));
		// The cast picks the OnClickListener overload of setButton, since a bare null would also
		// match the Message one.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
		return dialog;
	}

	public void setClearListener(DateClearCallback clearListener) {
		this.clearListener = clearListener;
	}
	
	public void setDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
		this.dateSetListener = dateSetListener;
	}
}
