/*
 * Success callback for the dish request in ViewWebRecipe. It swaps in the dish's recipe info and
 * redraws the cooked-it panel from it, so the count and thumbnails follow the latest dish.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Dish;

class WebRecipeDishLoadListener implements com.android.volley.Response.Listener<Dish> {

	final ViewWebRecipe recipe;

	WebRecipeDishLoadListener(ViewWebRecipe recipe) {
		this.recipe = recipe;
	}

	@Override
	public void onResponse(Dish dish) {
		// Ignores results that arrive after the screen is destroyed or finishing, since views may
		// be gone.
		if (!recipe.destroyed && !recipe.isFinishing()) {
			if (dish != null) {
				// A null dish leaves the previous recipeInfo untouched.
				recipe.recipeInfo = dish.getRecipeInfo();
				recipe.showCookedItDishes();
			}
		}
	}

}
