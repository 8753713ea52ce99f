/*
 * On a failed request, removes the current user's Guid from the dish's resnaps and shows the
 * un-resnapped state: updated count, default icon, a long connection toast, and the resnap row
 * hidden once the list is empty.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.model.Guid;

class ResnapErrorListener extends ErrorLogListener {

	final DetailActivity activity;
	
	ResnapErrorListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError volleyError) {

		super.onErrorResponse(volleyError);
		
		// List.remove compares with equals against a new Guid and drops only the first equal
		// entry.
		activity.getDish().getResnaps().remove(new Guid(App.userId));

		if (!activity.destroyed) {
		
			((Button)activity.findViewById(R.id.button_resnap_more)).setText(activity.getString(R.string.see_all_users, activity.getDish().getResnaps().size()));
			((ImageView)activity.findViewById(R.id.image_ft_resnap)).setImageResource(R.drawable.icon_dishes_resnap_def);
			// With one resnap by another user left the row stays visible; at zero it is hidden.
			if (activity.getDish().getResnaps().size() == 0) activity.findViewById(R.id.layout_resnap).setVisibility(View.GONE);
			Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_LONG).show();
		}
	}

}
