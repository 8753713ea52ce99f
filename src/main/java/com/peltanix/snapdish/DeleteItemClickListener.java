/*
 * Handles a delete click for one row. It deletes the files named by the clicked view's tag,
 * removes the entry at the captured position from the fragment's dish list, and refreshes the
 * adapter so the list redraws without that entry.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.libs.AsynchronousUpload;

class DeleteItemClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	final int position;
	DeleteItemClickListener(DishAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		AsynchronousUpload.deleteFiles(String.valueOf(view.getTag()));
		adapter.fragment.dishes.remove(position);
		adapter.notifyDataSetChanged();
	}
}
