/*
 * Opens ProfileActivity for one featured user with the user id as an extra. The adapter's activity
 * starts it for a result with request code 101.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.FeaturedUser;

class FeaturedUserClickListener implements View.OnClickListener {

	final FeaturedUserListAdapter adapter;
	final FeaturedUser user;

	FeaturedUserClickListener(FeaturedUserListAdapter adapter, FeaturedUser user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.adapter.activity, ProfileActivity.class);
		intent.putExtra("com.peltanix.snapdish.USERID", this.user.getId());

		this.adapter.activity.startActivityForResult(intent, 101);
	}

}
