package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

/**
 * Undoes the early star change when removing a star fails (ViewRecipe passes it to
 * deleteDishStar): marks the dish starred again, puts the active icon back and shows a connection
 * error.
 */
class StarAddErrorListener extends ErrorLogListener
{
	final ViewRecipe recipe;
	final ImageView starView;
	
	StarAddErrorListener(ViewRecipe recipe, ImageView starView)
	{
		this.recipe = recipe;
		this.starView = starView;
	}
	
	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
        // The response may arrive after the screen is destroyed.
        if(!recipe.destroyed)
        {
            starView.setImageResource(R.drawable.icon_dishes_star_active);
            recipe.dish.setIsStarred(true);
            Toast.makeText(recipe, R.string.connection_error, Toast.LENGTH_LONG).show();
        }
	}
}
