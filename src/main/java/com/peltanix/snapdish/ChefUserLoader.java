/*
 * Supplies the chef user list. When the list asks for a page, it requests chef users from the
 * shared ApiClient under the activity's request tag and passes on the given success and error
 * listeners.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.VolleyListCallback;
import com.peltanix.snapdish.model.User;

import java.util.List;

class ChefUserLoader implements VolleyListCallback<User> {

    final ChefUserListActivity activity;

    ChefUserLoader(ChefUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListResult(com.android.volley.Response.Listener<List<User>> success, com.android.volley.Response.ErrorListener error, int requestedPage, String sortValue, String sortOrder, int filterType) {
        // Sort and filter arguments are ignored; the last argument is true only when page 0 is
        // requested.
        ApiClient.INSTANCE.getChefUsers(activity.getRequestTag(), success, error, requestedPage == 0);
    }
}
