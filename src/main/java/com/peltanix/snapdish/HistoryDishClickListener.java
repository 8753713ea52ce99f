/*
 * Starts DetailActivity from the History activity held by the adapter, passing the id of the dish
 * captured when the row was bound as the DISHID extra.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Dish;

class HistoryDishClickListener implements View.OnClickListener {
final HistoryDishAdapter adapter;
final Dish dish;
HistoryDishClickListener(HistoryDishAdapter adapter, Dish dish) {
	super();
	this.adapter=adapter;
	this.dish=dish;
}

@Override
public void onClick(View v) {
	Intent intent = new Intent(adapter.history, DetailActivity.class);
	intent.putExtra("com.peltanix.snapdish.DISHID", dish.getId());
	adapter.history.startActivity(intent);
}
}
