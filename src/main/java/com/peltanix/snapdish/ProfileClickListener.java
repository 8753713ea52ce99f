/*
 * Opens ProfileActivity for the user whose id string is the clicked view's tag. The id is passed
 * as the USERID extra, and the activity is started through the adapter's fragment.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class ProfileClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	ProfileClickListener(DishAdapter adapter) { this.adapter = adapter; }

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.fragment.getActivity(), ProfileActivity.class);
		intent.putExtra("com.peltanix.snapdish.USERID", (String) view.getTag());
		adapter.fragment.startActivity(intent);
	}
}
