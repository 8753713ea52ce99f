/*
 * Forwards a dish action from the profile list to the host activity's sendDishAction, skipping it
 * while the fragment is detached; the host must be a BaseActivity.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Dish.Action;

class ProfileDishActionListener implements Dish.ActionListener {
  
  final ProfileFragment fragment;
  
  ProfileDishActionListener(ProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAction(Action action, Dish dish) {
    if (fragment.getActivity() != null) {
      ((BaseActivity) fragment.getActivity()).sendDishAction(action, dish);
    }
  }
}
