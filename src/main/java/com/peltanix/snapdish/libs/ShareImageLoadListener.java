/*
 * Bridges an image loader's callbacks to a FileCallback. A loading start becomes onStart. A
 * failure becomes onError plus a logged ImageLoadException built from the reason and URI. On
 * success the bitmap is written to targetFile before onComplete is called with it.
 */
package com.peltanix.snapdish.libs;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

/**
 * A call back to handle error/completed image download.
 * 
 */
class ShareImageLoadListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {
	final ShareHelper helper;
	final FileCallback listener;
	final File targetFile;
	
	ShareImageLoadListener(ShareHelper helper, FileCallback listener, File targetFile) {
		this.helper = helper;
		this.listener = listener;
		this.targetFile = targetFile;
	}

	/**
	 * Callbacks for start, failure with a reason, and loaded bitmap.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		listener.onStart();
	}
	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		listener.onError();
		Exception ex = new ImageLoadException(failReason, imageUri);
		Tracking.logException(ex);
		ex.printStackTrace();
	}
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The bitmap is saved first, so the callback receives a file that already holds the image.
		FileUtils.saveBitmap(targetFile, loadedImage);
		listener.onComplete(targetFile);
	}
}
