/*
 * Receives the dish fetched for the editor. It always stops the refresh indicator and stores the
 * dish on the activity; then, while the activity is alive, it binds the dish to the views. If the
 * launching intent asked for a forced update and carries a recipe, that intent is replayed through
 * onActivityResult as a successful recipe edit.
 */
package com.peltanix.snapdish;

import android.app.Activity;

import com.peltanix.snapdish.model.Dish;

/**
 * Displays the dish data
 */
class EditDishLoadListener implements com.android.volley.Response.Listener<Dish> {
    final EditDish activity;
    
    EditDishLoadListener(EditDish activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResponse(Dish response) {
        activity.hideRefreshing();
        // The dish is stored even after destroy, and only the UI binding is skipped.
        activity.dish = response;
        if (!activity.destroyed) {
            activity.bindDish(response);
            // The flag is removed first so a later reload does not replay the recipe result.
            // Request code 105 matches the recipe editors.
            if (activity.getIntent().getBooleanExtra("com.peltanix.snapdish.FORCE_UPDATE", false)) {
                activity.getIntent().removeExtra("com.peltanix.snapdish.FORCE_UPDATE");
                if (activity.getIntent().hasExtra("com.peltanix.snapdish.RECIPE")) {
                    activity.onActivityResult(105, Activity.RESULT_OK, activity.getIntent());
                }
            }
        }
    }
    
}
