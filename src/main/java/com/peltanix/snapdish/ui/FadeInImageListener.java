/*
 * Universal image loader listener that runs FadeInBitmapDisplayer's fade animation on the target
 * view after each successful load.
 */
package com.peltanix.snapdish.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Image loading listener that fades the target view in once its bitmap has loaded. ImageManager
 * drops the displayer's own fade when it is given one of these, so the image fades only once.
 */
public class FadeInImageListener extends SimpleImageLoadingListener {

    /**
     * Fade length, in milliseconds, passed to FadeInBitmapDisplayer.animate.
     */
    private static final int FADE_DURATION_MS = 300;

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null view is skipped, so loads without a target view do nothing here.
        if (view != null) {
            FadeInBitmapDisplayer.animate(view, FADE_DURATION_MS);
        }
    }
}
