/*
 * After the fade-in handled by its parent class, this listener asks ApiClient to fetch the Dish
 * stored in the loaded view's tag, which DishAdapter sets on each dish image; views without a tag
 * get no fetch.
 */
package com.peltanix.snapdish;

import android.graphics.Bitmap;
import android.view.View;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.FadeInImageListener;

class DishImageListener extends FadeInImageListener {
    
    final DishAdapter adapter;
    
    DishImageListener(DishAdapter dishAdapter) {
        this.adapter = dishAdapter;
    }
    
    @Override
    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
    
        super.onLoadingComplete(url, view, loadedImage);
        
        if (view.getTag() != null) {
            ApiClient.INSTANCE.getDish(adapter.fragment.getRequestTag(), null, null, true, ((Dish) view.getTag()).getId());
        }
    }
}
