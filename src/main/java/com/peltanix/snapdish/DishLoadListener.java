/*
 * Receives the loaded dish and fills the detail screen; a null dish is treated as a connection
 * error that closes the screen.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;

class DishLoadListener implements Response.Listener<Dish> {

	final DetailActivity activity;
	
	DishLoadListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Dish dish) {
		
		if (!activity.destroyed) {
			activity.hideProgress();
			
			if (dish == null) {
				Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_SHORT).show();
				activity.finish();
				return;
			}
			
			// The dish is bound first, then comments are requested for its id, then the details
			// are bound.
			activity.bindDish(dish);
			activity.loadComments(dish.getId());		
			activity.bindDetails(dish);
		}
	}

}
