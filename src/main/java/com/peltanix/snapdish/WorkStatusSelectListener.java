/*
 * Shows the chosen work-status label in the given TextView and stores the choice's data as a
 * string on the private profile, or null when no data comes with it.
 */
package com.peltanix.snapdish;

import android.widget.TextView;

import com.peltanix.snapdish.ui.settings.ChoiceCallback;

class WorkStatusSelectListener implements ChoiceCallback {

	final EditProfile profile;
	final TextView view;

	WorkStatusSelectListener(EditProfile profile, TextView view) {
		this.profile = profile;
		this.view = view;
	}

	@Override
	public void onChoiceSelected(String label, Object data) {
		this.view.setText(label);
		this.profile.user.getPrivateProfile().setWorkStatus(data != null ? String.valueOf(data) : null);
	}

}
