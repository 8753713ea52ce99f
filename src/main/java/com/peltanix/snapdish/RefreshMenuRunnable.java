/*
 * Marks ViewRecipe's menu as ready, then asks it to rebuild its options menu.
 */
package com.peltanix.snapdish;

class RefreshMenuRunnable implements Runnable
{
	final ViewRecipe recipe;
	
	RefreshMenuRunnable(ViewRecipe recipe)
	{
		this.recipe = recipe;
	}
	
	@Override
	public void run()
	{
		recipe.menuReady = true;
		recipe.supportInvalidateOptionsMenu();
	}
}
