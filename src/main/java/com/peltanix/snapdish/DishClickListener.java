/*
 * Opens a new detail screen for a tapped cooked-it thumbnail, using the dish id that
 * CookedItImageLoader put in the view's tag.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class DishClickListener
  implements View.OnClickListener
{
  final CookedItImageLoader parent;
  
  DishClickListener(CookedItImageLoader parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(View view)
  {
    // Views without a tag are ignored.
    if (view.getTag() != null)
    {
      Intent intent = new Intent(this.parent.parent.activity, DetailActivity.class);
      String dishId = String.valueOf(view.getTag());
      intent.putExtra("com.peltanix.snapdish.DISHID", dishId);
      this.parent.parent.activity.startActivity(intent);
    }
  }
}
