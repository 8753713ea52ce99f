/*
 * Loads the list fragment's next page each time the end of the list is reported.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.ui.EndReachedListener;

class FragmentRefreshListener implements EndReachedListener {
	
	final DishListFragment fragment;
	
	FragmentRefreshListener(DishListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onEndReached() {
		fragment.loadNextPage();
	}
}
