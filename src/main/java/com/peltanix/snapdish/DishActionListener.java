/*
 * Forwards a dish action to the hosting BaseActivity's sendDishAction, and drops the action when
 * the fragment has no activity.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Dish;

class DishActionListener implements Dish.ActionListener {

	final ProductDetailFragment fragment;
	
	DishActionListener(ProductDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAction(Dish.Action action, Dish dish) {
		if (fragment.getActivity() != null) {
			((BaseActivity) fragment.getActivity()).sendDishAction(action, dish);
		}
	}

}
