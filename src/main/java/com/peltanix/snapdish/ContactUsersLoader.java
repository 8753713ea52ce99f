/*
 * Serves page requests for the contacts user list by calling ApiClient.getContactUsers with the
 * activity's request tag and the address-book e-mails, which are read again from the activity on
 * every call.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.VolleyListCallback;
import com.peltanix.snapdish.model.User;

import java.util.List;

/**
 * Loads the users whose e-mail addresses are in the address book; ApiClient sends them hashed.
 * Only skip is used from the paging arguments.
 */
class ContactUsersLoader implements VolleyListCallback<User> {

	/**
	 * Supplies the request tag and the e-mails; its readContactEmails queries the contacts again
	 * on every page request.
	 */
	final ContactsUserListActivity activity;

	ContactUsersLoader(ContactsUserListActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onListResult(Response.Listener<List<User>> listener, Response.ErrorListener errorListener, int skip, String q, String order, int limit) {
        // skip equal to zero marks the first page, passed as the boolean flag; q, order and limit
        // are ignored.
        ApiClient.INSTANCE.getContactUsers(this.activity.getRequestTag(), listener, errorListener, skip == 0, this.activity.readContactEmails());
    }

}
