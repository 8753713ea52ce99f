/*
 * Returns the tapped distance entry to the caller: the item at the clicked position supplies the
 * DIST and NAME extras, then the Distance screen finishes with RESULT_OK.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DistanceItemClickListener implements AdapterView.OnItemClickListener {

	final Distance distance;
	
	DistanceItemClickListener(Distance distance) {
		this.distance = distance;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// position indexes distance.items directly, so the adapter must show items in that list's
		// order.
		intent.putExtra("com.peltanix.snapdish.DIST", distance.items.get(position).dist);
		intent.putExtra("com.peltanix.snapdish.NAME", distance.items.get(position).name);
		distance.setResult(Activity.RESULT_OK, intent);
		distance.finish();
	}

}
