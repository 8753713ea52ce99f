/*
 * Adjusts an image view's LinearLayout parameters once a dish image finishes loading.
 */
package com.peltanix.snapdish;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

class ImageLayoutListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {

	final DetailActivity activity;
	
	ImageLayoutListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams)view.getLayoutParams();

		if (loadedImage != null && mParams != null) {

			// Center image for landscape
			if (loadedImage.getWidth() >= loadedImage.getHeight()) {
				// Images at least as wide as tall get the activity's imageTopMargin as their top
				// margin.
				mParams.setMargins(0, activity.imageTopMargin, 0, 0);
				view.setLayoutParams(mParams);
			}

			// Calculate height to autoscale image
			if (mParams.height == mParams.width) {
				mParams.height = (int)Math.ceil((float)mParams.width * loadedImage.getHeight() / loadedImage.getWidth());
				view.setLayoutParams(mParams);
			}
		}
	}

}
