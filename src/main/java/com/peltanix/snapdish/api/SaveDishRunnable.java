/*
 * Saves one dish through App.storageManager when run, on whatever thread executes it; exceptions
 * from saveDish propagate out of run.
 */
package com.peltanix.snapdish.api;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.model.Dish;

class SaveDishRunnable implements Runnable {
    final DishCacheListener owner;
    final Dish dish;

    SaveDishRunnable(DishCacheListener owner, Dish dish) {
        this.owner = owner;
        this.dish = dish;
    }

    @Override
    public void run() {
        App.storageManager.saveDish(dish);
    }
}
