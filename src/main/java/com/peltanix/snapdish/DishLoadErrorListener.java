/*
 * Handles a failed dish load after the base class logs it: unless the activity is destroyed, hides
 * progress, the menu item, content, header and footer, shows the error view and a short connection
 * toast.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class DishLoadErrorListener extends ErrorLogListener {

	final DetailActivity activity;
	
	DishLoadErrorListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError volleyError) {

		super.onErrorResponse(volleyError);
		
		// The destroyed check keeps a late response from touching views of a finished activity.
		if (!activity.destroyed) {
		
			activity.hideProgress();
			// menuItem may be null, so it is checked before being hidden.
			if (activity.menuItem != null)  activity.menuItem.setVisible(false);
			activity.findViewById(R.id.layout_scroll_parts).setVisibility(View.GONE);
			activity.findViewById(R.id.dish_user_header).setVisibility(View.GONE);
			activity.findViewById(R.id.footer_bar).setVisibility(View.GONE);
			activity.findViewById(R.id.error).setVisibility(View.VISIBLE);
			Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_SHORT).show();
		}
	}

}
