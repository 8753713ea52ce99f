/*
 * Passes actions on a dish from the promotion dish list to the hosting BaseActivity.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Dish;

class PromotionDishActionListener implements Dish.ActionListener {
    final PromotionDishListFragment fragment;

    PromotionDishActionListener(PromotionDishListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(Dish.Action action, Dish dish) {
        if (fragment.promotion != null) {
			// While a promotion is loaded, the dish's tags are replaced by a one-element list
			// holding the promotion's title.
			dish.setTags(new TitleTagList(this));
        }

        // The action is dropped if the fragment is no longer attached to an activity.
        if (fragment.getActivity() != null)
            ((BaseActivity)fragment.getActivity()).sendDishAction(action, dish);
    }
}
