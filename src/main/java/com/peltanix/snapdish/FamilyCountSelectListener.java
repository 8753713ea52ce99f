/*
 * Receives the adult and child counts chosen for family status, shows them and stores them on the
 * user's private profile. A null array clears both counts; otherwise index 0 holds adults and
 * index 1 holds children, e.g. {2, 1} means two adults and one child.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.ui.settings.IntArrayCallback;

class FamilyCountSelectListener implements IntArrayCallback {

	final EditProfile profile;

	FamilyCountSelectListener(EditProfile profile) {
		this.profile = profile;
	}

	@Override
	public void onValuesSelected(int[] values) {
		if (values == null) {
			this.profile.showFamilyStatus(null, null);
			this.profile.user.getPrivateProfile().setFamilyAdultCount(null);
			this.profile.user.getPrivateProfile().setFamilyChildCount(null);
		}
		else {
			this.profile.showFamilyStatus(values[0], values[1]);
			this.profile.user.getPrivateProfile().setFamilyAdultCount(values[0]);
			this.profile.user.getPrivateProfile().setFamilyChildCount(values[1]);
		}
	}

}
