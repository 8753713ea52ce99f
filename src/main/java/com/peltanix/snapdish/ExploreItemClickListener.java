/*
 * Opens DetailActivity for the tapped dish and passes the author's user id and the dish id as
 * extras. The click position indexes Explore's dishes list directly.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peltanix.snapdish.model.Dish;

class ExploreItemClickListener implements AdapterView.OnItemClickListener {

	final Explore explore;

	ExploreItemClickListener(Explore explore) {
		this.explore = explore;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this.explore, DetailActivity.class);

        // Both extras come from the same list entry, so the position must be within the bounds of
        // dishes.
        intent.putExtra("com.peltanix.snapdish.USERID", ((Dish) this.explore.dishes.get(position)).getUser().getId());
        intent.putExtra("com.peltanix.snapdish.DISHID", ((Dish) this.explore.dishes.get(position)).getId());

		this.explore.startActivity(intent);
	}

}
