/*
 * Reuses the UserListActivity screen, swapping in a UserListFragment whose requests go through a
 * RibbonUserLoader bound to this activity, plus a ribbon title.
 */
package com.peltanix.snapdish;

public class RibbonUserListActivity extends UserListActivity {

	@Override
	protected BaseListFragment createFragment() {
		return createRibbonFragment();
	}

	@Override
	protected void applyTitle() {
		setTitle(R.string.ribbon_users);
	}

	/**
	 * Same list screen, but served by the ribbon loader.
	 */
	protected UserListFragment createRibbonFragment() {
		UserListFragment fgmt = new UserListFragment();
		fgmt.setRequestDispatcher(new RibbonUserLoader(this));
		return fgmt;
	}

}
