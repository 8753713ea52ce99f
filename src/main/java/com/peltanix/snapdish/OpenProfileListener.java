/*
 * Opens ProfileActivity for the clicked official user, passing the user id as an extra. The
 * request code is -1, and Android treats a negative request code as asking for no result, so this
 * acts like startActivity.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.User;

class OpenProfileListener implements View.OnClickListener {

	final User user;
	final OfficialCategoryAdapter adapter;
	
	OpenProfileListener(OfficialCategoryAdapter adapter, User user) {
		this.adapter = adapter;
		this.user = user;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.account, ProfileActivity.class);
		intent.putExtra("com.peltanix.snapdish.USERID", user.getId());
		adapter.account.startActivityForResult(intent, -1);
		
	}
	
}
