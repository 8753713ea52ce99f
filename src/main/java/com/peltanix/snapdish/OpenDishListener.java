/*
 * Opens DetailActivity for one dish when its thumbnail is clicked, passing the dish id as an
 * extra. The adapter's owning activity serves as both the intent context and the starter.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class OpenDishListener implements View.OnClickListener {

	final String dishId;
	final OfficialCategoryAdapter adapter;
	
	OpenDishListener(OfficialCategoryAdapter adapter, String dishId) {
		this.adapter = adapter;
		this.dishId = dishId;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.account, DetailActivity.class);
		intent.putExtra("com.peltanix.snapdish.DISHID", dishId);
		adapter.account.startActivity(intent);
		
	}
	
}
