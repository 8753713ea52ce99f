/*
 * Click handler that hands the activity's dish to DishCardRenderer.openDishLink. The dish is read
 * when the view is tapped, not when the listener is created.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.DishCardRenderer;

class DetailMenuClickListener
  implements View.OnClickListener
{
  final DetailActivity activity;
  
  DetailMenuClickListener(DetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    DetailActivity detailActivity = this.activity;
    Dish dish = this.activity.getDish();
    DishCardRenderer.openDishLink(detailActivity, dish);
  }
}
