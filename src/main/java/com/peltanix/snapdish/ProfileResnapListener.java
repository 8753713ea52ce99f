/*
 * Delivers a page of dishes to the fragment; on page 0 it first issues a RESNAPPED getDishes
 * request for fragment.userId and lets ResnapMergeListener insert those results before
 * onPageLoaded, while later pages go straight to onPageLoaded.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.model.Dish;

import java.util.List;

class ProfileResnapListener implements Response.Listener<List<Dish>> {

  final ProfileFragment fragment;
  
  ProfileResnapListener(ProfileFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onResponse(List<Dish> resnapDishes) {
    if (fragment.page == 0 ) {
      // 最上部だったらリスナップを反映
        ApiClient.INSTANCE.getDishes(fragment.getRequestTag(),
          new ResnapMergeListener(this, resnapDishes), new ResnapMergeErrorListener(this, resnapDishes),
          false, DishResultsType.RESNAPPED, fragment.userId, null, 2, 0, fragment.lastRefreshTime.getTime());
    } else {
      fragment.onPageLoaded(resnapDishes);
    }
  }
}
