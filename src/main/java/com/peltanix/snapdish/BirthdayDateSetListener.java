/*
 * Stores a picked birthday: it builds a GregorianCalendar from the dialog's date, shows it and
 * sets it on the user's private profile.
 */
package com.peltanix.snapdish;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.GregorianCalendar;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

	final EditProfile profile;

	BirthdayDateSetListener(EditProfile profile) {
		this.profile = profile;
	}

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        // DatePicker months are zero-based, as GregorianCalendar expects, so month 0 means January
        // with no adjustment.
        GregorianCalendar birthday = new GregorianCalendar(year, month, day);

        this.profile.showBirthday(birthday);
        this.profile.user.getPrivateProfile().setBirthday(birthday);
    }

}
