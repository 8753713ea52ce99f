/*
 * Starts PromotionActivity for the cuisine whose title was fixed when the listener was built; the
 * tapped view itself is never consulted.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.Promotion;

/**
 * Opens a cuisine promotion by title alone; no ID extra is sent, unlike the campaign and serial
 * story screens.
 */
class DetailCuisineClickListener implements View.OnClickListener {

	final DetailActivity activity;
	final String title;
	
	DetailCuisineClickListener(DetailActivity activity, String title) {
		this.activity = activity;
		this.title = title;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PromotionActivity.class);
		// The type is always CUISINE here, unlike the discover listener, which takes the type from
		// the promotion.
		intent.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.CUISINE);
		intent.putExtra("com.peltanix.snapdish.TITLE", title);
		activity.startActivity(intent);
	}
}
