/*
 * Feeds a paged user list from the server's list of users who resnapped one dish. Each page
 * request becomes an API call tagged with the activity's request tag, for the dish id stored on
 * the activity.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.VolleyListCallback;
import com.peltanix.snapdish.model.User;

import java.util.List;

class ResnappedUserLoader implements VolleyListCallback<User> {
    ResnappedUserListActivity activity;

    ResnappedUserLoader(ResnappedUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListResult(Response.Listener<List<User>> listener, Response.ErrorListener errorListener,
            int pageNum, String filter, String sortBy, int pageSize) {
        // The filter, sort and page size arguments are not used. The only paging input is whether
        // pageNum is 0, which marks the first-page request.
        ApiClient.INSTANCE.getResnappedUsers(
                activity.getRequestTag(),
                listener,
                errorListener,
                pageNum == 0,
                activity.dishId);
    }
}
