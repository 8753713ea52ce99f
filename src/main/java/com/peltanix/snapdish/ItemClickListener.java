/*
 * The click goes through SearchDishesFragment, which supplies both the context for the intent and
 * the startActivity call that launches DetailActivity.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

/**
 * Opens the detail screen for the tapped dish; the dish id is the view's tag.
 */
class ItemClickListener implements View.OnClickListener {
	final SearchDishesFragment fragment;

	ItemClickListener(SearchDishesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// toString on a missing tag would throw, so a view with no tag ignores the tap.
		if (v.getTag() == null) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), DetailActivity.class);
		// Whatever type the tag has, its toString value is what travels as the dish id.
		intent.putExtra("com.peltanix.snapdish.DISHID", v.getTag().toString());
		fragment.startActivity(intent);
	}
}
