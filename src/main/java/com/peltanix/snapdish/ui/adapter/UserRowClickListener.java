/*
 * Holds the user captured when the row was bound, so a tap opens the profile of the user shown
 * then, passed to ProfileActivity by id.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.ProfileActivity;
import com.peltanix.snapdish.model.User;

/**
 * Opens the profile of the user whose row was tapped.
 */
class UserRowClickListener implements View.OnClickListener {
	final User user;

	UserRowClickListener(User user) {
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), ProfileActivity.class);
		intent.putExtra("com.peltanix.snapdish.USERID", user.getId());
		v.getContext().startActivity(intent);
	}
}
