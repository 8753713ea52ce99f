/*
 * Thumbnail click handler for the cooked-it panel. It opens DetailActivity for the dish id carried
 * in the tapped view's tag, starting it from the ViewWebRecipe it holds.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class WebRecipeDishClickListener implements View.OnClickListener {
    final ViewWebRecipe recipe;

    WebRecipeDishClickListener(ViewWebRecipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public void onClick(View view) {
        // Views without a tag carry no dish id and are ignored.
        if (view.getTag() != null) {
            Intent intent = new Intent(recipe, DetailActivity.class);
            // The tag is passed as a string whatever its type.
            intent.putExtra("com.peltanix.snapdish.DISHID", String.valueOf(view.getTag()));
            recipe.startActivity(intent);
        }
    }
}
