/*
 * Writes the bitmap handed back by the image loader to the sign-up screen's temporary photo file
 * as a PNG, then sets photoChanged. Any failure is printed and sent to tracking instead of being
 * thrown.
 */
package com.peltanix.snapdish;

import android.graphics.Bitmap;
import android.view.View;

import com.peltanix.snapdish.libs.Tracking;

import java.io.FileOutputStream;

class AvatarSaveListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {
	final SignUp signUp;
	AvatarSaveListener(SignUp signUp) {
		this.signUp = signUp;
	}
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        try {
            FileOutputStream out = new FileOutputStream(signUp.tempPhotoFile().getAbsoluteFile());
            // PNG is lossless, so the quality of 100 does not change the output. The stream is
            // closed before the flag is set, so photoChanged becomes true only if both the write
            // and the close succeed.
            loadedImage.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            signUp.photoChanged = true;
        }catch(Exception ex) {
            ex.printStackTrace();
            Tracking.logException(ex);
        }
	}
}
