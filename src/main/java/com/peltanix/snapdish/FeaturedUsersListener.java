/*
 * Caches fetched featured users on the Discover fragment and draws them after stopping the refresh
 * indicator.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.FeaturedUser;

import java.util.List;

class FeaturedUsersListener implements Response.Listener<List<FeaturedUser>>
{
    final FragmentDiscover owner;

    FeaturedUsersListener(FragmentDiscover owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(List<FeaturedUser> listing)
    {
        owner.hideActivityRefreshing();
        Logger2.logDebug(BaseFragment.logTag, "### success fetched " + listing.size() + " featured users");
        // The list is stored before drawing so that DiscoverFollowChecker can later redraw from
        // the same cached list.
        owner.featuredUsers = listing;
        FragmentDiscover.showFeaturedUsers(owner, owner.featuredUsers);
    }
}
