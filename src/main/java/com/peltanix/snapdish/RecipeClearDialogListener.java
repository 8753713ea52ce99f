/*
 * On dialog confirmation, clears the recipe label and the recipe's credited dish, then opens an
 * empty recipe editor with request code 105, the same code EditDishMenuListener uses. Unlike
 * RecipeResetDialogListener, it keeps the rest of the existing recipe info, which must therefore
 * be non-null.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

/**
 * Clears the credited recipe and opens an empty recipe editor
 * @see RecipeResetDialogListener
 */
class RecipeClearDialogListener implements DialogInterface.OnClickListener {
    final EditDish activity;
    
    RecipeClearDialogListener(EditDish activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((TextView) activity.findViewById(R.id.text_recipe)).setText("");
        activity.dish.getRecipeInfo().setCreditDish(null);
        
        Intent recipeIntent = new Intent(activity, Recipe.class);
        recipeIntent.putExtra("com.peltanix.snapdish.RECIPE", "");
        activity.startActivityForResult(recipeIntent, 105);
    }
    
}
