/*
 * Caches fetched official users on the Discover fragment and draws them after stopping the refresh
 * indicator.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.User;

import java.util.List;

class OfficialUsersListener implements Response.Listener<List<User>>
{
    final FragmentDiscover owner;

    OfficialUsersListener(FragmentDiscover owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(List<User> listing)
    {
        owner.hideActivityRefreshing();
        Logger2.logDebug(BaseFragment.logTag, "### success fetched " + listing.size() + " official users");
        // The list is stored before drawing so that DiscoverFollowChecker can later redraw from
        // the same cached list.
        owner.officialUsers = listing;
        owner.showOfficialUsers(owner.officialUsers);
    }
}
