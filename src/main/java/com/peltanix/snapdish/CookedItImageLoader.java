/*
 * Receives the cooked-it dish list that DetailUpdater requested and fills up to four square
 * thumbnails on the detail screen. Each thumbnail is tagged with its dish id, so DishClickListener
 * can open that dish's detail.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.Dish;

import java.util.List;

class CookedItImageLoader
  implements Response.Listener<List<Dish>>
{
  final DetailUpdater parent;
  
  CookedItImageLoader(DetailUpdater parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onResponse(List<Dish> dishes)
  {
    // The response can arrive after the activity is destroyed, and its views are not touched then.
    if (this.parent.activity.destroyed) {
      return;
    }
    LinearLayout imagesLayout = (LinearLayout)this.parent.activity.findViewById(R.id.cooked_it_images);
    // An empty list leaves the row untouched.
    if ((imagesLayout != null) && (dishes.size() > 0))
    {
      imagesLayout.setVisibility(View.VISIBLE);
      // Four square thumbnails share the screen width minus the side margins
      int size = (int)Math.ceil((App.getScreenWidth() - App.dpToPx(72)) / 4);
      int[] imageIds = { R.id.image_dish_1, R.id.image_dish_2, R.id.image_dish_3, R.id.image_dish_4 };
      for (int index = 0; index < imageIds.length; index++)
      {
        ImageView imageView = (ImageView)imagesLayout.findViewById(imageIds[index]);
        imageView.getLayoutParams().width = size;
        imageView.getLayoutParams().height = size;
        imageView.setVisibility(View.VISIBLE);
        // Slots past the end of the list, or with no dish id, turn INVISIBLE so the row keeps its
        // spacing. For example, two dishes leave slots 3 and 4 blank. Dishes beyond the fourth are
        // not shown.
        if (index < dishes.size())
        {
          String dishId = dishes.get(index).getId();
          if (dishId != null)
          {
            ImageManager.load(ApiClient.UrlType.DISH_IMAGE, dishId, imageView, size);
            imageView.setTag(dishId);
            imageView.setOnClickListener(new DishClickListener(this));
          }
          else
          {
            imageView.setVisibility(View.INVISIBLE);
          }
        }
        else
        {
          imageView.setVisibility(View.INVISIBLE);
        }
      }
    }
  }
}
