package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ApiError;
import com.peltanix.snapdish.libs.Tracking;

/**
 * Undoes the early star change when adding a star fails (ViewRecipe passes it to addDishStar):
 * restores the default icon and marks the dish as not starred.
 */
class StarRemoveErrorListener implements Response.ErrorListener
{
	final ViewRecipe recipe;
	final ImageView starView;
	
	StarRemoveErrorListener(ViewRecipe recipe, ImageView starView)
	{
		this.recipe = recipe;
		this.starView = starView;
	}
	
	@Override
	public void onErrorResponse(VolleyError error)
	{
        if(!recipe.destroyed)
        {
            starView.setImageResource(R.drawable.icon_dishes_star_def);
            recipe.dish.setIsStarred(false);
            // An ApiError is shown to the user as the limit of 300 starred dishes; other errors
            // are only logged.
            if(error instanceof ApiError)
            	Toast.makeText(recipe, R.string.max_starred_count_is_300, Toast.LENGTH_LONG).show();
            else
            {
            	error.printStackTrace();
                Tracking.logException(error);
            }
        }
	}
}
