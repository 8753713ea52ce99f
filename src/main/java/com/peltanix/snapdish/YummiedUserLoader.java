/*
 * Supplies the yummied-user list for one dish. A page request becomes an ApiClient call for the
 * users of activity.dishId, using the activity's request tag and the given listeners.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.VolleyListCallback;
import com.peltanix.snapdish.model.User;

import java.util.List;

class YummiedUserLoader implements VolleyListCallback<User> {

    final YummiedUserListActivity activity;

    YummiedUserLoader(YummiedUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListResult(com.android.volley.Response.Listener<List<User>> success, com.android.volley.Response.ErrorListener error, int requestedPage, String sortValue, String sortOrder, int filterType) {
        // Sort and filter arguments are ignored; the flag before dishId is true only for page 0.
        ApiClient.INSTANCE.getYummiedUsers(activity.getRequestTag(), success, error, requestedPage == 0, activity.dishId);
    }

}
