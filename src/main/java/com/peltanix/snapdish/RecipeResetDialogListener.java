/*
 * On dialog confirmation, replaces the dish's recipe info with a new empty RecipeInfo and clears
 * the recipe label, then shows the recipe menu again for the stored view.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.peltanix.snapdish.model.RecipeInfo;

/**
 * Resets the dish's recipe and shows the recipe menu again
 * @see RecipeClearDialogListener
 */
class RecipeResetDialogListener implements DialogInterface.OnClickListener {
    final EditDish activity;
    final View view;
    
    RecipeResetDialogListener(EditDish activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dish.setRecipeInfo(new RecipeInfo());
        ((TextView) activity.findViewById(R.id.text_recipe)).setText("");
        // The menu is shown only while the activity is alive; the recipe reset above happens
        // either way.
        if (!activity.destroyed) {
            activity.showRecipeMenu(view);
        }
    }
    
}
