/*
 * Success callback for the dish request from ViewRecipe. It stores the dish on the activity,
 * reveals the actions bar, copies the title and author names into the activity's fields and
 * redraws the star without an animation. The recipe is drawn from the dish only when the screen
 * had no recipe of its own.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Dish;

/**
 * Fills the recipe screen from the loaded dish and skips the recipe info when the flag is set.
 */
class ViewRecipeDishLoadListener implements Response.Listener<Dish>
{
	final ViewRecipe recipe;
	/**
	 * True when ViewRecipe already drew a recipe from its intent, so the dish's copy does not
	 * replace it.
	 */
	final boolean skipRecipeInfo;
	
	ViewRecipeDishLoadListener(ViewRecipe recipe, boolean skipRecipeInfo)
	{
		this.recipe = recipe;
		this.skipRecipeInfo = skipRecipeInfo;
	}
	
	@Override
    public void onResponse(Dish response)
    {
        // The activity may already be gone when the response arrives.
        if (recipe.destroyed || recipe.isFinishing()) return;

        recipe.dish = response;
        // A null response leaves the action bar hidden and the fields unchanged.
        if(recipe.dish != null)
        {
            recipe.findViewById(R.id.actions).setVisibility(View.VISIBLE);
            // Bottom padding keeps the revealed actions bar from covering the end of the body.
            recipe.findViewById(R.id.body).setPadding(0, 0, 0, App.dpToPx(60));

            recipe.dishName = recipe.dish.getTitle();
            recipe.userName = recipe.dish.getUser().getAccountName();
            recipe.fullName = recipe.dish.getUser().getFullName();
            recipe.updateStar(null);

            if (!skipRecipeInfo) recipe.setRecipes(recipe.dish.getRecipeInfo());
        }
    }
}
