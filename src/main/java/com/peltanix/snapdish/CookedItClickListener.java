/*
 * Opens CommonGrid in WEB_COOKED_IT mode for the recipe shown in ViewWebRecipe, passing the recipe
 * url and its url count as extras.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.api.ApiClient;

class CookedItClickListener implements View.OnClickListener {

    final ViewWebRecipe recipe;

    CookedItClickListener(ViewWebRecipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive after the activity is destroyed are ignored, so no screen is started
        // from a dead context.
        if (!recipe.destroyed) {

            Intent intent = new Intent(recipe, CommonGrid.class);

            intent.putExtra("com.peltanix.snapdish.TYPE", ApiClient.DishResultsType.WEB_COOKED_IT);
            intent.putExtra("com.peltanix.snapdish.URL", recipe.recipeInfo.getUrl());
            intent.putExtra("com.peltanix.snapdish.COUNT", recipe.recipeInfo.getUrlCount());

            recipe.startActivity(intent);
        }
    }

}
