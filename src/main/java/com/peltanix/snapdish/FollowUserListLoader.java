/*
 * Supplies list pages for the follow-user screen by calling the API for either the accounts the
 * user follows or the user's followers. The choice rests on owner.dataType: only the exact,
 * case-sensitive string FOLLOWING selects followings, and anything else, including null, selects
 * followers. The page number only becomes a first-page flag, and nextKey, query and limit are not
 * used.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.VolleyListCallback;
import com.peltanix.snapdish.model.User;

import java.util.List;

class FollowUserListLoader implements VolleyListCallback<User>
{
    final FollowUserListActivity owner;

    FollowUserListLoader(FollowUserListActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void onListResult(Response.Listener<List<User>> listener,
                             Response.ErrorListener errorListener,
                             int pageNum,
                             String nextKey,
                             String query,
                             int limit)
    {
        if ("FOLLOWING".equals(owner.dataType)) {
            // Both requests are tagged with the activity's request tag and target owner.userId.
            ApiClient.INSTANCE.getFollowings(owner.getRequestTag(),
                                             listener,
                                             errorListener,
                                             pageNum == 0,
                                             owner.userId);
        } else {
            ApiClient.INSTANCE.getFollowers(owner.getRequestTag(),
                                            listener,
                                            errorListener,
                                            pageNum == 0,
                                            owner.userId);
        }
    }
}
