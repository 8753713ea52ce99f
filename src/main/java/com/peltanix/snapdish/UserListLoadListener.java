/*
 * Volley callback that replaces the fragment's full user list and then shows only its first page.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.User;

import java.util.List;

class UserListLoadListener implements Response.Listener<List<User>>
{
	final UserListFragment fragment;

	UserListLoadListener(UserListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onResponse(List<User> response)
	{
		fragment.allUsers.clear();
		fragment.allUsers.addAll(response);
		// For example, 45 users with page size 20 show users 0–19; with fewer than 20 users, all
		// are shown.
		fragment.onPageLoaded(response.subList(0, Math.min(response.size(), fragment.getMinPageSize())));
	}
}
