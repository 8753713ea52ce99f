/*
 * When an official user's follow state changes, sends a system tracking event "follow" labelled
 * with "official " followed by the item id.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.ui.FollowStatusListener;

class OfficialFollowListener extends FollowStatusListener {

	final OfficialUsersCallback owner;

	OfficialFollowListener(OfficialUsersCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onFollowChanged(Followable item) {
		Tracking.trackEvent(this.owner.activity, Tracking.TrackEventType.SYSTEM, "follow", "official " + item.getId());
	}

}
