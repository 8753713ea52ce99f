/*
 * Reverts the star state after a failed request, but only while the activity is alive: resets the
 * star icon and the dish's starred flag, then warns about the starred limit or logs the error.
 */
package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ApiError;
import com.peltanix.snapdish.libs.Tracking;

class StarErrorListener implements Response.ErrorListener {

	final DetailActivity activity;
	
	StarErrorListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError volleyError) {
		
		if (!activity.destroyed) {
		
			((ImageView)activity.findViewById(R.id.image_ft_star)).setImageResource(R.drawable.icon_dishes_star_def);
			activity.getDish().setIsStarred(false);
					
			// An ApiError is shown as the maximum-starred-count message; any other failure is
			// printed and sent to tracking.
			if (volleyError instanceof ApiError) {
				Toast.makeText(activity, R.string.max_starred_count_is_300, Toast.LENGTH_LONG).show();
			} else {
				volleyError.printStackTrace();
				Tracking.logException(volleyError);
			}
		}
	}

}
