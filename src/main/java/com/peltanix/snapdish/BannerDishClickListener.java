/*
 * Reads the Dish stored in the tag of the clicked banner view and starts DetailActivity for that
 * dish's id, with the owner's browser as the context.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Dish;

/**
 * Opens the detail screen for the dish stored in the clicked view's tag.
 */
class BannerDishClickListener implements View.OnClickListener
{
	final DishBannerListener owner;
	
	BannerDishClickListener(DishBannerListener owner)
	{
		this.owner = owner;
	}
	
	@Override
    public void onClick(View v)
    {
        // The tag must hold a Dish; any other value makes this cast throw.
        Dish dish = (Dish) v.getTag();
        Intent nextDishIntent = new Intent(owner.browser, DetailActivity.class);
        // DetailActivity reads exactly this DISHID extra and stops without it, so both places must
        // use the same key.
        nextDishIntent.putExtra("com.peltanix.snapdish.DISHID", dish.getId());
        owner.browser.startActivity(nextDishIntent);
    }
}
