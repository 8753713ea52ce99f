/*
 * Receives Universal Image Loader results for the picture being edited on the Cooking screen. On
 * success it removes the loaded file from the disc cache and hands the bitmap to applyBlurPreview.
 * If loading runs out of memory, it retries with the lower-memory RGB_565 config only while
 * cooking.imageLoadCount first reaches one, and restarts the activity otherwise. Other failures
 * show a toast. The counter lives on Cooking, so it is shared by every listener created for it.
 */
package com.peltanix.snapdish;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.peltanix.snapdish.libs.ImageLoadException;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;

class CookingImageLoadListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {

    final Cooking cooking;
    final Bitmap.Config config;
    /**
     * Kept so that a retry can reload the same source image.
     */
    final Uri uri;

    CookingImageLoadListener(Cooking cooking, Bitmap.Config config, Uri uri) {
        this.cooking = cooking;
        this.config = config;
        this.uri = uri;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        Logger2.logInfo(BaseActivity.screenName, "Loaded image was " + loadedImage.getWidth() + " / " + loadedImage.getHeight());
        cooking.previewNeedsRestore = true;

        // Removing the cached copy is best effort. A failure is logged and the preview is still
        // applied.
        try {
            com.nostra13.universalimageloader.core.assist.DiscCacheUtil.removeFromCache(imageUri, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiscCache());
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }

        cooking.previewNeedsRestore = true;
        cooking.applyBlurPreview(loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                  com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        Exception e = new ImageLoadException(failReason, imageUri);
        e.printStackTrace();

        if (failReason.getType() == com.nostra13.universalimageloader.core.assist.FailReason.FailType.OUT_OF_MEMORY) {
            // The increment runs on every OOM, before the config check. For example, with the
            // counter at 0, a first OOM under ARGB_8888 makes it 1 and retries with RGB_565. A
            // second OOM, or a first one already under RGB_565, restarts the activity.
            if (++cooking.imageLoadCount == 1 && config != Bitmap.Config.RGB_565) {
                Logger2.logInfo(BaseActivity.screenName, "OOM with Config " + config.name() + ". Switching to RGB_565 and trying again.");
                Tracking.logException(new Throwable("OOM with Config " + config.name() + ". Switching to RGB_565 and trying again.", e));
                cooking.loadScaledImage(uri, Bitmap.Config.RGB_565);
            } else {
                Logger2.logInfo(BaseActivity.screenName, "OOM with Config " + config.name() + ". Restarting app :(");
                Tracking.logException(new Throwable("OOM with Config " + config.name() + ". Restarting app :(", e));
                cooking.restartActivity();
            }
        } else {
            // Non-memory failures leave the screen as it is and only inform the user.
            Toast.makeText(cooking, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
            Tracking.logException(e);
        }

    }
}
