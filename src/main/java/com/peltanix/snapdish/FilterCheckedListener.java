/*
 * Switches the list fragment's filter when a filter button becomes checked.
 */
package com.peltanix.snapdish;

import android.widget.CompoundButton;

import com.peltanix.snapdish.api.UrlFilter;

class FilterCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final DishListFragment fragment;
	
	FilterCheckedListener(DishListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

		// Unchecking does nothing, and while suppressCheckChange is true checks are ignored too.
		if (isChecked && !fragment.suppressCheckChange) {

			// Each button's tag must hold its UrlFilter; the list is reset before the listener, if
			// any, is told.
			fragment.selectedFilter = (UrlFilter)buttonView.getTag();
			fragment.resetList();
			if (fragment.listener != null) fragment.listener.onFilterSelected(fragment.selectedFilter);
		}
	}

}
