/*
 * When any follow state changes, redraws the featured-users list so each row switches between its
 * follow button and its arrow.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.ui.FollowStatusListener;

class FeaturedUserFollowListener extends FollowStatusListener {

    final FeaturedUserActivity activity;

    FeaturedUserFollowListener(FeaturedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFollowChanged(Followable item) {
        this.activity.adapter.notifyDataSetChanged();
    }

}
