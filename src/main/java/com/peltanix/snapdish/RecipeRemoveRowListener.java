/*
 * Removes a direction row from its list when clicked, then renumbers the remaining directions and
 * updates the add control.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.LinearLayout;

class RecipeRemoveRowListener implements View.OnClickListener {
    final Recipe recipe;
    final LinearLayout parent;
    final LinearLayout row;

    RecipeRemoveRowListener(Recipe recipe, LinearLayout parent, LinearLayout row) {
        this.recipe = recipe;
        this.parent = parent;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        parent.removeView(row);
        // Renumbering runs after removal so the remaining steps close the gap.
        recipe.renumberDirections();
        recipe.updateDirectionAddVisibility();
    }
}
