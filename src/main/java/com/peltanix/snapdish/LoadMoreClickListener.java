/*
 * The listener keeps no paging state, so every tap calls loadNextPage once and the fragment
 * decides what follows.
 */
package com.peltanix.snapdish;

import android.view.View;

/**
 * Load-more footer button: asks the fragment for the next page.
 */
class LoadMoreClickListener implements View.OnClickListener {
	final SearchFragment fragment;

	LoadMoreClickListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadNextPage();
	}
}
