/*
 * On a failed request, marks the dish starred and, if the activity is alive, shows the active star
 * icon and a long connection toast.
 */
package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class StarSuccessListener extends ErrorLogListener {

	final DetailActivity activity;
	
	StarSuccessListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError volleyError) {

		super.onErrorResponse(volleyError);
		
		// The flag is set before the destroyed check, so the model changes even when the views are
		// not.
		activity.getDish().setIsStarred(true);	

		if (!activity.destroyed) {
			((ImageView)activity.findViewById(R.id.image_ft_star)).setImageResource(R.drawable.icon_dishes_star_active);
			Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_LONG).show();
		}
	}

}
