/*
 * On a failed request, inserts the current user's Guid at the front of the dish's resnap list and
 * shows the resnapped state: updated count label, active icon, visible resnap row and a long
 * connection toast.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.model.Guid;

class ResnapAddListener extends ErrorLogListener {

	final DetailActivity activity;

	ResnapAddListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {

		super.onErrorResponse(volleyError);
		
		// The list changes before the destroyed check, so the model is updated even when the views
		// are not.
		activity.getDish().getResnaps().add(0, new Guid(App.userId));

		if (!activity.destroyed) {
			((Button) activity.findViewById(R.id.button_resnap_more)).setText(activity.getString(R.string.see_all_users, activity.getDish().getResnaps().size()));
			((ImageView) activity.findViewById(R.id.image_ft_resnap)).setImageResource(R.drawable.icon_dishes_resnap_active);
			activity.findViewById(R.id.layout_resnap).setVisibility(View.VISIBLE);
			Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_LONG).show();
		}
	}

}
