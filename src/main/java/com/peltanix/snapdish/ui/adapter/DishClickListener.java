/*
 * Opens the detail screen for a tapped dish in a ResnappedDishAdapter grid, reading the Dish from
 * the clicked view's tag and passing its id plus the adapter's userId as intent extras.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.DetailActivity;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.Dish;

class DishClickListener implements View.OnClickListener {	
	
	// Outer class
	final ResnappedDishAdapter owner;
	
	// Constructor
	DishClickListener(ResnappedDishAdapter dishAdapter) {
		this.owner = dishAdapter;
	}
	
	@Override
	public void onClick(View v) {
		Logger2.logInfo(ResnappedDishAdapter.TAG7, "Dish clicked / " + v.getTag() + " / " + v + " / " + v.getContext());
		// The click is logged even when the tag or context is missing, and then nothing opens.
		if(v.getTag() != null && v.getContext() != null) {
			Dish d = (Dish) v.getTag();
			Intent intent = new Intent(v.getContext(), DetailActivity.class);
			intent.putExtra("com.peltanix.snapdish.DISHID", d.getId());
			intent.putExtra("com.peltanix.snapdish.FROM_PROFILE", owner.userId);
			v.getContext().startActivity(intent);
		}
	}
}
