/*
 * Scroll-end callback that asks the fragment to load its next page of users.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.ui.EndReachedListener;

class UserListRefreshListener implements EndReachedListener
{
	final UserListFragment fragment;

	UserListRefreshListener(UserListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onEndReached()
	{
		fragment.loadNextPage();
	}
}
