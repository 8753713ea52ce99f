/*
 * Opens a recipe screen from a click, reading the dish and an optional recipe id from two keyed
 * view tags. A recipe id takes priority and opens DetailActivity with that id. Otherwise, and only
 * when the dish has a recipe, it opens the web recipe viewer or the native recipe viewer, passing
 * the recipe as JSON along with the dish and author details. When there is neither an id nor a
 * recipe, the click does nothing.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Dish;

class RecipeClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	RecipeClickListener(DishAdapter adapter) { this.adapter = adapter; }

	@Override
	public void onClick(View view) {
		Dish dish = (Dish) view.getTag(R.string.dishes);
		String recipeId = (String) view.getTag(R.string.recipe);
		// This check comes first, so the dish tag is only used when no recipe id was attached to
		// the view.
		if (recipeId != null) {
			Intent intent = new Intent(adapter.fragment.getActivity(), DetailActivity.class);
			intent.putExtra("com.peltanix.snapdish.DISHID", recipeId);
			adapter.fragment.startActivity(intent);
		} else if (dish.hasRecipe()) {
			Intent intent;
			// Web recipes go to ViewWebRecipe, which also receives the link title and URL; all
			// other recipes go to ViewRecipe.
			if (dish.getRecipeInfo().isWebRecipe()) {
				intent = new Intent(adapter.fragment.getActivity(), ViewWebRecipe.class);
				intent.putExtra("com.peltanix.snapdish.TITLE", dish.getRecipeInfo().getUrlTitle());
				intent.putExtra("com.peltanix.snapdish.URL", dish.getRecipeInfo().getUrl());
			} else {
				intent = new Intent(adapter.fragment.getActivity(), ViewRecipe.class);
			}
			// The Gson form is wrapped as {rcp: ...}; for example, a recipe serialized as {...} is
			// sent as "{rcp: {...}}".
			intent.putExtra("com.peltanix.snapdish.RECIPE", dish.getRecipeInfo() != null ? "{rcp: " + App.storageManager.gson.toJson(dish.getRecipeInfo()) + "}" : "");
			intent.putExtra("com.peltanix.snapdish.DISHID", dish.getId());
			intent.putExtra("com.peltanix.snapdish.USERNAME", dish.getUser().getAccountName());
			intent.putExtra("com.peltanix.snapdish.DISHNAME", dish.getTitle());
			intent.putExtra("com.peltanix.snapdish.FULLNAME", dish.getUser().getFullName());
			adapter.fragment.startActivity(intent);
		}
	}
}
