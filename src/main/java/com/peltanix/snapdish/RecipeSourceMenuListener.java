/*
 * Recipe menu handler for Upload. Every choice starts an activity with request code 1400, so all
 * recipe sources return through one result path.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.MenuItem;

import com.peltanix.snapdish.ui.MenuItemSelectListener;

class RecipeSourceMenuListener implements MenuItemSelectListener
{
	final Upload upload;
	
	RecipeSourceMenuListener(Upload upload)
	{
		this.upload = upload;
	}
	
    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
    	Intent intent = null;
		switch (item.getItemId())
		{
		case R.id.menu_recipe_url:
			intent = new Intent(upload, RecipeByUrl.class);
			upload.startActivityForResult(intent, 1400);
			break;
		case R.id.menu_recipe_search:
			intent = new Intent(upload, RecipeBySite.class);
			upload.startActivityForResult(intent, 1400);
			break;
		// Any other item id, not just a manual-entry item, opens the recipe editor with the
		// current recipeData.
		default:
			intent = new Intent(upload, Recipe.class);
			intent.putExtra("com.peltanix.snapdish.RECIPE", upload.recipeData);
			upload.startActivityForResult(intent, 1400);
			break;
		}

        return true;
    }
}
