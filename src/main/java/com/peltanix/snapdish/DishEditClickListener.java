/*
 * Opens EditDish for the dish stored in the tapped view's tag. It passes the dish id, a
 * forced-update flag and the recipe string this listener was created with.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Dish;

class DishEditClickListener implements View.OnClickListener {

    final CommonGrid grid;
    final String recipe;

    DishEditClickListener(CommonGrid grid, String recipe) {
        this.grid = grid;
        this.recipe = recipe;
    }

    @Override
    public void onClick(View view) {
        Dish dish = (Dish) view.getTag();

        // Views with no dish tag are ignored.
        if (dish != null) {
            Intent intent = new Intent(grid, EditDish.class);
            intent.putExtra("com.peltanix.snapdish.DISHID", dish.getId());
            intent.putExtra("com.peltanix.snapdish.FORCE_UPDATE", true);
            intent.putExtra("com.peltanix.snapdish.RECIPE", recipe);
            grid.startActivity(intent);
        }
    }

}
