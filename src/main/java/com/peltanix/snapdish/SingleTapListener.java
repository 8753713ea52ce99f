/*
 * Handles a single tap on a dish image: promoted dishes with a URL open their link, and every
 * other dish opens its detail screen for a result.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.DishCardRenderer;
import com.peltanix.snapdish.ui.ViewActionCallback;

class SingleTapListener implements ViewActionCallback {
  final DishAdapter adapter;

  SingleTapListener(DishAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onAction(View view) {
    // Taps after the fragment is destroyed are ignored.
    if (adapter.fragment.destroyed) {
      return;
    }

    // The view's tag must hold the Dish.
    Dish dish = (Dish) view.getTag();
    if (dish.isPromoted() && dish.getUrl() != null) {
      DishCardRenderer.openDishLink(adapter.fragment.getActivity(), dish);
    } else {
      Intent intent = new Intent(adapter.fragment.getActivity(), DetailActivity.class);
      intent.putExtra("com.peltanix.snapdish.DISHID", dish.getId());
      adapter.fragment.startActivityForResult(intent, 101);
    }
  }
}
