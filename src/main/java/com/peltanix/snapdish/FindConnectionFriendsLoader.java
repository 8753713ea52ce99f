/*
 * Supplies friend pages to FindConnection through ApiClient.getFriends, tagged with the
 * connection's request tag and passing its connectionType.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.VolleyListCallback;
import com.peltanix.snapdish.model.User;

import java.util.List;

class FindConnectionFriendsLoader implements VolleyListCallback<User> {

	final FindConnection connection;

	FindConnectionFriendsLoader(FindConnection connection) {
		this.connection = connection;
	}

    @Override
    public void onListResult(Response.Listener<List<User>> listener, Response.ErrorListener errorListener, int skip, String q, String order, int limit) {
        // Only skip is used: skip == 0 becomes the boolean flag, so the first page passes true; q,
        // order and limit are ignored.
        ApiClient.INSTANCE.getFriends(this.connection.getRequestTag(), listener, errorListener, skip == 0, this.connection.connectionType);
    }

}
