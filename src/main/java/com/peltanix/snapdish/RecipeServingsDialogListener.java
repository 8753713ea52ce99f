/*
 * Stores the servings choice from a dialog on the recipe and shows it in the servings text.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.widget.TextView;

class RecipeServingsDialogListener implements DialogInterface.OnClickListener {
    final Recipe recipe;

    RecipeServingsDialogListener(Recipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chosen item's index is used directly as the servings count, so item 3 means 3
        // servings.
        recipe.servings = which;

        TextView servings = (TextView)recipe.findViewById(R.id.text_servings);
        // Index 0 clears the text instead of formatting a count.
        servings.setText(which == 0 ? "" : String.format(recipe.getString(R.string.format_servings), which));
    }
}
