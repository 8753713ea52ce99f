/*
 * Runs after a drag ends. It makes the dragged row visible again and renumbers directions when the
 * row sits in the directions list.
 */
package com.peltanix.snapdish;

import android.view.View;

class RecipeShowDragRunnable implements Runnable {
    final RecipeDragListener listener;
    final View view;

    RecipeShowDragRunnable(RecipeDragListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);

        // Only rows in the directions list are renumbered.
        if (view.getParent() == listener.recipe.findViewById(R.id.layout_directions_list))
            listener.recipe.renumberDirections();
    }
}
