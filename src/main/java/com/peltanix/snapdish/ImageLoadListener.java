/*
 * Both callbacks work on the Upload activity passed in. The success path does nothing once the
 * activity is destroyed. The failure path always builds and logs an ImageLoadException, with a
 * note when it falls back.
 */
package com.peltanix.snapdish;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.ImageLoadException;
import com.peltanix.snapdish.libs.TooltipHelper;
import com.peltanix.snapdish.libs.Tracking;

/**
 * Image loader callbacks: on success they size the preview and overscroll and start the
 * pre-upload of the photo, on failure they fall back to the temp file for content URIs.
 */
class ImageLoadListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener
{
	final Upload upload;
	
	ImageLoadListener(Upload upload)
	{
		this.upload = upload;
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		if(!upload.destroyed)
		{
			// The bitmap's height is stored in previewMargin, which UploadTask later sends as
			// "height".
			upload.previewWidth = loadedImage.getWidth();
			upload.previewMargin = loadedImage.getHeight();
			// The pre-upload of the photo starts only after a successful load.
			upload.uploadTemporaryPicture(upload.photoUri);
			upload.imageLoaded = true;
			upload.previewLayout.setTag(Uri.parse(imageUri));
			
			// Scaled height is the bitmap height stretched to screen width. For example, an
			// 800x600 bitmap on a 1080-wide screen gives 600 * 1.35 = 810. With zero width it
			// stays 0.
			int scaledHeight = 0;
			if(upload.previewWidth > 0)
	        	scaledHeight += (int)((upload.previewMargin * ((float)App.getScreenWidth()/(float)upload.previewWidth)));
			// Max overscroll is the scaled image height minus the preview height. It is negative
			// when the image is shorter than the preview.
			upload.slidingLayout.setMaxOverScroll(scaledHeight - upload.previewHeight);
	        TooltipHelper.showTooltipIfNeeded(upload, 700);
		}
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
	{
		String message = "";
		// Only content URIs get the temp-file fallback; other failures are just logged.
		if(imageUri.startsWith("content"))
		{
			upload.showPreview(Uri.fromFile(FileUtils.getStorageFile("SnapDish/cooking.temp.jpg")));
			message = "Falling back to temporary image referenced by path.";
		}
		ImageLoadException ex = new ImageLoadException(failReason, imageUri, message);
		Tracking.logException(ex);
		ex.printStackTrace();
	}
}
