/*
 * Success callback for the dish query. An empty list shows the loading-error toast and ends the
 * dream; otherwise it reveals the yummy icon, stores the list and starts the slideshow, which is
 * why nextDish can assume a non-empty list.
 */
package com.peltanix.snapdish.daydream;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.model.Dish;

import java.util.List;

class DishesListener implements Response.Listener<List<Dish>> {

    final DeliciousDaydream daydream;

    DishesListener(DeliciousDaydream daydream) {
        this.daydream = daydream;
    }

    @Override
    public void onResponse(List<Dish> response) {
        if (response.size() == 0) {
            Toast.makeText(daydream, R.string.daydream_loading_error, Toast.LENGTH_LONG).show();
            daydream.finish();
        }
        else {
            daydream.icon.setVisibility(View.VISIBLE);
            daydream.dishes = response;
            daydream.showNextDish();
        }
    }
}
