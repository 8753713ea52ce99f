/*
 * Updates the detail screen's follow controls when follow state changes; every other callback
 * keeps NoOpFollowCallback's behaviour.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.ui.NoOpFollowCallback;

class FollowStateListener extends NoOpFollowCallback {

	final DetailActivity activity;
	
	FollowStateListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFollowChanged(Followable followable) {

		// A follow type of 0 shows the follow button and hides the arrow; any other value does the
		// opposite.
		if (followable.getFollowType() == 0) {
			activity.findViewById(R.id.button_follow).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.image_arrow).setVisibility(View.GONE);
		} else {
			activity.findViewById(R.id.button_follow).setVisibility(View.GONE);
			activity.findViewById(R.id.image_arrow).setVisibility(View.VISIBLE);
		}
	}
}
