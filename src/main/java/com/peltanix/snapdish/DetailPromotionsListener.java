/*
 * Handles the promotions response on the dish detail screen by scanning the list in order for a
 * promotion whose title equals one of the dish's tags. It hands the first match, or null, to the
 * activity, refreshes the views, and then chains the serial stories request, whose listener
 * receives this object. The dish's tag list is changed in place.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Promotion;

import java.util.Iterator;
import java.util.List;

/**
 * Matches promotions against the dish's tags, shows the match, then requests the serial stories.
 */
class DetailPromotionsListener
  implements Response.Listener<List<Promotion>>
{
  final DetailActivity activity;
  final Dish dish;
  
  DetailPromotionsListener(DetailActivity activity, Dish dish)
  {
    this.activity = activity;
    this.dish = dish;
  }
  
  @Override
  public void onResponse(List<Promotion> promotions)
  {
    List<String> tags = this.dish.getTags();
    Promotion matchedPromotion = null;
    Iterator<Promotion> iterator = promotions.iterator();
    // The first promotion whose title is one of the dish's tags is shown instead of that tag
    while (iterator.hasNext())
    {
      Promotion promotion = iterator.next();
      String title = promotion.getTitle();
      // The match is exact and case-sensitive through List.contains and String.equals: a promotion
      // titled Italian matches the tag Italian but not italian.
      if (tags.contains(title))
      {
        // The matched tag is removed from the dish's own tag list, so a refresh no longer shows it
        // as a plain tag.
        List<String> dishTags = this.dish.getTags();
        dishTags.remove(promotion.getTitle());
        matchedPromotion = promotion;
        break;
      }
    }
    // Called even with no match, passing null.
    this.activity.showPromotion(matchedPromotion);
    this.activity.updateViews();
    // The serial stories are requested only after the promotions response has been handled.
    ApiClient.INSTANCE.getSerialStories(this.activity.getRequestTag(), new SerialStoriesListener(this), new ErrorLogListener(), false);
  }
}
