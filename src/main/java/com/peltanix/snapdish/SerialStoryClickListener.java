/*
 * Opens the serial-story promotion named by title, passing its type, title and the id looked up in
 * the activity's promotionIds map.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Promotion;

class SerialStoryClickListener implements View.OnClickListener {

	final DetailActivity activity;
	final String title;
	
	SerialStoryClickListener(DetailActivity activity, String title) {
		this.activity = activity;
		this.title = title;
	}
	
	@Override
	public void onClick(final View v) {
		Intent intent = new Intent(activity, PromotionActivity.class);
		intent.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.SERIAL_STORY);
		intent.putExtra("com.peltanix.snapdish.TITLE", title);
		// A title missing from promotionIds yields a null ID extra; the cast requires the map's
		// values to be strings.
		intent.putExtra("com.peltanix.snapdish.ID", (String) activity.promotionIds.get(title));
		activity.startActivity(intent);
	}

}
