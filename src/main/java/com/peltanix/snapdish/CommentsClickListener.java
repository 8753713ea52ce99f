/*
 * Opens the comment list for the dish on the detail screen, reading the dishId field directly;
 * unlike the reply path it sets no focus flag and expects no result.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class CommentsClickListener implements View.OnClickListener {

	final DetailActivity activity;
	
	CommentsClickListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		Intent i = new Intent(activity, CommentListActivity.class);
		i.putExtra("com.peltanix.snapdish.DISHID", activity.dishId);
		activity.startActivity(i);
	}

}
