/*
 * Passes dish actions from the list fragment up to its host activity, which must be a
 * BaseActivity; actions are dropped while the fragment is detached and getActivity returns null.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Dish;

class DishActionForwarder implements Dish.ActionListener {

	final DishListFragment fragment;
	
	DishActionForwarder(DishListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAction(final Dish.Action action, final Dish dish) {
		if (fragment.getActivity() != null) ((BaseActivity)fragment.getActivity()).sendDishAction(action, dish);
	}
	
}
