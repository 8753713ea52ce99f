package com.peltanix.snapdish.libs;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

/**
 * A call back to handle error/completed image download.
 * 
 */
class ShareImageLoadListener extends com.b.a.b.a.o {
	final ShareHelper helper;
	final FileCallback listener;
	final File targetFile;
	
	ShareImageLoadListener(ShareHelper helper, FileCallback listener, File targetFile) {
		this.helper = helper;
		this.listener = listener;
		this.targetFile = targetFile;
	}

	/**
	 * The overloads are told apart by parameters: start, failure with a reason, and loaded bitmap.
	 */
	@Override
	public void a(String imageUri, View view) {
		listener.onStart();
	}
	@Override
	public void a(String imageUri, View view, com.b.a.b.a.c failReason) {
		listener.onError();
		Exception ex = new ImageLoadException(failReason, imageUri);
		Tracking.logException(ex);
		ex.printStackTrace();
	}
	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		// The bitmap is saved first so targetFile holds it when onComplete runs.
		FileUtils.saveBitmap(targetFile, loadedImage);
		listener.onComplete(targetFile);
	}
}
