/*
 * Opens RecipeForm to edit one direction row. It sends the clicked view's text and the row's
 * position in its list, and asks for a result.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class RecipeEditDirectionsListener implements View.OnClickListener {
    final Recipe recipe;
    final LinearLayout parent;
    final LinearLayout row;

    RecipeEditDirectionsListener(Recipe recipe, LinearLayout parent, LinearLayout row) {
        this.recipe = recipe;
        this.parent = parent;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(recipe, RecipeForm.class);
        i.putExtra("com.peltanix.snapdish.RTYPE", "DIRECTIONS");
        i.putExtra("com.peltanix.snapdish.TEXT", ((TextView) v).getText());
        // The row's current index in the list is sent as its number, so it follows any reordering
        // done earlier.
        i.putExtra("com.peltanix.snapdish.NO", parent.indexOfChild(row));
        // The result comes back to the recipe activity tagged with request code 102.
        recipe.startActivityForResult(i, 102);
    }
}
