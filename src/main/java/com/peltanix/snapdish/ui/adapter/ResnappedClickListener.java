/*
 * Handles taps on the link area of a resnapped row by opening CommonGrid for the adapter's userId
 * with the RESNAPPED result type, using the adapter's context rather than the clicked view's.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.CommonGrid;
import com.peltanix.snapdish.api.ApiClient;

class ResnappedClickListener implements View.OnClickListener {
	// Outer class
	final ResnappedDishAdapter owner;
	
	ResnappedClickListener(ResnappedDishAdapter dishAdapter) {
		this.owner = dishAdapter;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.getContext(), CommonGrid.class);
		intent.putExtra("com.peltanix.snapdish.USERID", owner.userId);
		intent.putExtra("com.peltanix.snapdish.TYPE", ApiClient.DishResultsType.RESNAPPED);
		owner.getContext().startActivity(intent);
	}
}
