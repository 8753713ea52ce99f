/*
 * Turns bounds changes from a scrolling view into ViewRecipe.slideActions calls, judged by the top
 * edge alone.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.ui.BoundsChangeListener;

/**
 * Hides the recipe's actions bar while the recipe is scrolled down and brings it back on the way
 * up.
 */
class RecipeScrollListener implements BoundsChangeListener {
    final ViewRecipe recipe;

    RecipeScrollListener(ViewRecipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public void onBoundsChanged(int left, int top, int oldLeft, int oldTop) {
        // A larger top gives slideActions(true), a smaller one slideActions(false); an unchanged
        // top, as in a purely sideways move, does nothing.
        if (top > oldTop) {
            recipe.slideActions(true);
        } else if (top < oldTop) {
            recipe.slideActions(false);
        }
    }
}
