/*
 * Click handler for a dish search's sort buttons: it writes the chosen order into the fragment and
 * then reruns the search.
 */
package com.peltanix.snapdish;

import android.view.View;

/**
 * Sort button: the button's tag is the sort key; the search starts again from the first page.
 */
class FilterClickListener implements View.OnClickListener {
	final SearchDishesFragment fragment;

	FilterClickListener(SearchDishesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.sort = (String) v.getTag();
		fragment.resetAndSearch();
	}
}
