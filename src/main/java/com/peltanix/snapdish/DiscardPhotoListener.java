package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.view.View;

/**
 * Confirm handler that drops the recipe and, if the activity still exists, opens the recipe menu
 * for the given view again.
 */
class DiscardPhotoListener implements DialogInterface.OnClickListener
{
	final Upload upload;
	final View view;
	
	DiscardPhotoListener(Upload upload, View view)
	{
		this.upload = upload;
		this.view = view;
	}
	
    @Override
	public void onClick(DialogInterface dialog, int which)
    {
		upload.recipeData = null;
    	upload.updateRecipeButton();
    	// Dialog callbacks can arrive after the activity is destroyed.
    	if(!upload.destroyed)
    	{
	    	upload.showRecipeMenu(view);
    	}
	}
}
