/*
 * Rebuilds the activity's map from promotion title to promotion id out of a response list, then
 * asks the activity to refresh its views.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Promotion;

import java.util.HashMap;
import java.util.List;

class SerialStoriesListener
  implements Response.Listener<List<Promotion>>
{
  final DetailPromotionsListener parent;
  
  SerialStoriesListener(DetailPromotionsListener parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onResponse(List<Promotion> promotions)
  {
    this.parent.activity.promotionIds = new HashMap();
    for (Promotion promotion : promotions)
    {
      String title = promotion.getTitle();
      String id = promotion.getId();
      // A repeated title keeps the last id seen.
      this.parent.activity.promotionIds.put(title, id);
    }
    this.parent.activity.updateViews();
  }
}
