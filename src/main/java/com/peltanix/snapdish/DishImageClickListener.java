/*
 * On a tap of the dish image, opens the Zoom screen with the detail-image URL that ApiClient
 * builds for the current dish id as the intent's data URI.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.ui.ViewActionCallback;

class DishImageClickListener implements ViewActionCallback {

	final DetailActivity activity;
	
	DishImageClickListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAction(final View v) {
		Intent intent = new Intent(activity, Zoom.class);
		intent.setData(Uri.parse(ApiClient.generateUrl(ApiClient.UrlType.DETAIL_IMAGE, activity.getDishId())));
		activity.startActivity(intent);
	}

}
