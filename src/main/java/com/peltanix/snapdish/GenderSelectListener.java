/*
 * Shows the chosen gender label in the given TextView and stores the choice's data as a string on
 * the private profile; null data clears it.
 */
package com.peltanix.snapdish;

import android.widget.TextView;

import com.peltanix.snapdish.ui.settings.ChoiceCallback;

class GenderSelectListener implements ChoiceCallback {

	final EditProfile profile;
	final TextView view;

	GenderSelectListener(EditProfile profile, TextView view) {
		this.profile = profile;
		this.view = view;
	}

	@Override
	public void onChoiceSelected(String label, Object data) {
		this.view.setText(label);
		this.profile.user.getPrivateProfile().setGender(data != null ? String.valueOf(data) : null);
	}

}
