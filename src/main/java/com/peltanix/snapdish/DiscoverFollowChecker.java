/*
 * Rechecks the follow state of each follow button in the Discover screen's featured and official
 * user lists, and redraws a list only when one of its buttons reported a change. Each section has
 * its own one-element flag array shared by all of that section's listeners, because a callback
 * cannot assign a local variable. Redraws reuse the lists cached on the fragment by
 * FeaturedUsersListener and OfficialUsersListener.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.LinearLayout;

import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.ArrayList;
import java.util.List;

class DiscoverFollowChecker implements Runnable
{
    final FragmentDiscover owner;

    DiscoverFollowChecker(FragmentDiscover owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        List<View> featuredUsers = new ArrayList<View>();
        final boolean[] featuredFollowingChanged = { false };

        featuredUsers.addAll(Utils.findViewsOfType(
                (LinearLayout) owner.featuredSection.findViewById(R.id.layout_featured_list),
                FollowButton.class));
        for (View v : featuredUsers) {
            ((FollowButton) v).refreshStatus(
                    new DiscoverFeaturedFollowListener(this, featuredFollowingChanged));
        }
        // The flag is read straight after the loop, so only changes reported before refreshStatus
        // returns trigger a redraw here.
        if (featuredFollowingChanged[0]) {
            FragmentDiscover.showFeaturedUsers(owner, owner.featuredUsers);
        }

        List<View> officialUsers = new ArrayList<View>();
        final boolean[] officialFollowingChanged = { false };

        officialUsers.addAll(Utils.findViewsOfType(
                (LinearLayout) owner.officialSection.findViewById(R.id.layout_official_list),
                FollowButton.class));
        for (View v : officialUsers) {
            ((FollowButton) v).refreshStatus(
                    new DiscoverOfficialFollowListener(this, officialFollowingChanged));
        }
        if (officialFollowingChanged[0]) {
            owner.showOfficialUsers(owner.officialUsers);
        }
    }
}
