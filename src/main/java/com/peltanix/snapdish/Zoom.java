/*
 * Shows one image, whose URL comes from the intent's data, in a pinch-zoom ImageViewTouch.
 * Universal Image Loader fetches it, and ZoomImageLoadListener receives the result.
 */
package com.peltanix.snapdish;

import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.os.Bundle;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class Zoom extends BaseActivity {
	ImageViewTouch imageView;
    Matrix matrix;
	
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, this lets the system choose the orientation for this screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zoom);

		String zoomImageURL = getIntent().getDataString();
		imageView = (ImageViewTouch)findViewById(R.id.zoom_image);
		// FIT_IF_BIGGER scales the image down to fit the view, never up.
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        matrix = new Matrix();


		com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(zoomImageURL, new ZoomImageLoadListener(this));
	}
}
