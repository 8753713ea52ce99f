/*
 * Ties one view group to a click and reports that group, not the clicked view, to
 * ViewWebRecipe.onGroupClicked.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.view.ViewGroup;

class RecipeGroupClickListener implements View.OnClickListener {
	final ViewGroup group;
	final ViewWebRecipe recipe;

	RecipeGroupClickListener(ViewWebRecipe recipe, ViewGroup group) {
		this.recipe = recipe;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		this.recipe.onGroupClicked(this.group);
	}
}
