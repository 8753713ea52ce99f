/*
 * Opens the recipe screen that matches the selected item in EditDish's recipe menu: site search,
 * URL entry, or, for any other item, the recipe editor prefilled with the dish's current recipe.
 * All three are started with request code 105, so their results reach EditDish under the same
 * code.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.MenuItem;

import com.peltanix.snapdish.ui.MenuItemSelectListener;

/**
 * Responds to the recipe menu of EditDish
 */
class EditDishMenuListener implements MenuItemSelectListener {
    final EditDish activity;
    
    EditDishMenuListener(EditDish activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        Intent i;
        switch (menuItem.getItemId()) {
        case R.id.menu_recipe_search:
            i = new Intent(activity, RecipeBySite.class);
            activity.startActivityForResult(i, 105);
            break;
        case R.id.menu_recipe_url:
            i = new Intent(activity, RecipeByUrl.class);
            activity.startActivityForResult(i, 105);
            break;
        default:
            i = new Intent(activity, Recipe.class);
            // With no recipe info the extra is an empty string; otherwise the recipe is serialised
            // with Gson and wrapped as {rcp: ...}.
            i.putExtra("com.peltanix.snapdish.RECIPE", 
                    activity.dish.getRecipeInfo() != null ? "{rcp: " 
                            + App.storageManager.gson.toJson(activity.dish.getRecipeInfo()) 
                            + "}" : "");
            activity.startActivityForResult(i, 105);
            break;
        }
        return true; 
    }
    
}
