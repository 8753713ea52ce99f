/*
 * Removes an ingredient row from its list when clicked and lets the recipe update whether the add
 * control is shown.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.LinearLayout;

class RecipeRemoveIngredientListener implements View.OnClickListener {
    final Recipe recipe;
    final LinearLayout parent;
    final LinearLayout row;

    RecipeRemoveIngredientListener(Recipe recipe, LinearLayout parent, LinearLayout row) {
        this.recipe = recipe;
        this.parent = parent;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        parent.removeView(row);
        recipe.updateIngredientAddVisibility();
    }
}
