/*
 * When the birthday date is cleared, blanks the shown birthday and sets the user's private-profile
 * birthday to null.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.ui.settings.DateClearCallback;

class BirthdayClearListener implements DateClearCallback {

	final EditProfile profile;

	BirthdayClearListener(EditProfile profile) {
		this.profile = profile;
	}

	@Override
	public void onClearRequested() {
		this.profile.showBirthday(null);
		this.profile.user.getPrivateProfile().setBirthday(null);
	}

}
