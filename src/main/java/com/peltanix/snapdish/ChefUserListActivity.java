/*
 * User list screen titled chef users, whose fragment is a ChefUserListFragment that loads its
 * pages through a ChefUserLoader.
 */
package com.peltanix.snapdish;

public class ChefUserListActivity extends UserListActivity {

	@Override
	protected BaseListFragment createFragment() {
		return createChefFragment();
	}

	@Override
	protected void applyTitle() {
		setTitle(R.string.chef_users);
	}

	protected UserListFragment createChefFragment() {
		ChefUserListFragment fgmt = new ChefUserListFragment();
		fgmt.setRequestDispatcher(new ChefUserLoader(this));
		return fgmt;
	}

}
