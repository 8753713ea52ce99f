/*
 * Adapts a ViewClickCallback to the detail screen's yummy layout. It replays a click on that
 * layout instead of handling the tapped view, and does nothing when the dish or its yummies list
 * is null.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.LinearLayout;

import com.peltanix.snapdish.ui.ViewClickCallback;

class YummyAutoClickListener implements ViewClickCallback {
	final DetailActivity activity;
	final LinearLayout layout;

	YummyAutoClickListener(DetailActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		// only triggers the yummy button if the current user hasn't yummied yet
		if (activity.dish != null && activity.dish.getYummies() != null &&
				!activity.dish.getYummies().contains(App.getGuid()))
			layout.performClick();
	}
}
