/*
 * Handles the image-loading results of one showNextDish call. A failure skips to the next dish,
 * and the dream ends after more than five consecutive failures counted in daydream.loadRetries. A
 * success resets that counter, picks the tall or wide in-animation by aspect and flips the
 * switcher to the newly loaded child.
 */
package com.peltanix.snapdish.daydream;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.peltanix.snapdish.R;

class DishImageListener extends SimpleImageLoadingListener {

    final DeliciousDaydream daydream;

    final ImageView imageView;

    DishImageListener(DeliciousDaydream daydream, ImageView imageView) {
        this.daydream = daydream;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
        // With the counter at 0 to 4, it becomes 1 to 5 and the next dish is tried; the sixth
        // straight failure makes it 6 > 5 and ends the dream.
        if (++daydream.loadRetries > 5) {
            Toast.makeText(daydream, R.string.daydream_loading_error, Toast.LENGTH_LONG).show();
            daydream.finish();
        }
        else {
            daydream.showNextDish();
        }
    }

    @Override
    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        daydream.loadRetries = 0;
        // A square image counts as wide.
        final boolean isTall = loadedImage.getHeight() > loadedImage.getWidth();
        daydream.switcher.setInAnimation(isTall ? daydream.tallAnimation : daydream.wideAnimation);
        daydream.switcher.showNext();
        imageView.bringToFront();
        daydream.switcher.requestLayout();
        daydream.switcher.invalidate();
        imageView.setImageBitmap(loadedImage);;
    }
}
