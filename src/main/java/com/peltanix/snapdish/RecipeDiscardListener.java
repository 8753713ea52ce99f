/*
 * Handles the discard button in the recipe dialog. It returns RESULT_OK with an empty RECIPE extra
 * to the caller, then finishes the screen and dismisses the dialog.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class RecipeDiscardListener implements DialogInterface.OnClickListener {
    final Recipe recipe;

    RecipeDiscardListener(Recipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("com.peltanix.snapdish.RECIPE", "");
        recipe.setResult(Activity.RESULT_OK, intent);
        recipe.finish();

        dialog.dismiss();
    }
}
