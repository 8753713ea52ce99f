/*
 * Asks the fragment to load more items whenever the scrolling view reports that its end was
 * reached.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.ui.EndReachedListener;

class RefreshListener implements EndReachedListener {

	final ProductDetailFragment fragment;
	
	RefreshListener(ProductDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onEndReached() {
		fragment.loadMore();
	}

}
