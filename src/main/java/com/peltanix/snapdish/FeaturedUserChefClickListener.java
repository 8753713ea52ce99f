/*
 * Click handler on the featured-users screen that opens ChefUserListActivity with no extras.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class FeaturedUserChefClickListener implements View.OnClickListener {

	final FeaturedUserActivity activity;

	FeaturedUserChefClickListener(FeaturedUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, ChefUserListActivity.class);

		this.activity.startActivity(intent);
	}

}
