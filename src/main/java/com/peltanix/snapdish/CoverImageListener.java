/*
 * When the image loader finishes, sets the sign-up screen's photoChanged flag. The loaded bitmap
 * is not stored or used here.
 */
package com.peltanix.snapdish;

import android.graphics.Bitmap;
import android.view.View;

class CoverImageListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {
	final SignUp signUp;
	CoverImageListener(SignUp signUp) {
		this.signUp = signUp;
	}
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        signUp.photoChanged = true;
    }
}
