/*
 * Launches the profile screen for the user id held in the tapped view's tag, turning any tag type
 * into text with String.valueOf.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.libs.NavigationIntents;

/**
 * Opens the profile of the user whose id is the tapped view's tag (avatars of yummies, resnaps and
 * comments on the dish page).
 */
class DetailUserClickListener implements View.OnClickListener {
	final DetailActivity activity;

	DetailUserClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Views without a tag are ignored.
		if (v.getTag() != null) {
			activity.startActivity(NavigationIntents.profileIntent(activity, String.valueOf(v.getTag())));
		}
	}
}
