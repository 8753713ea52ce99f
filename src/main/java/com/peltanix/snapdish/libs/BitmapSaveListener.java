package com.peltanix.snapdish.libs;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

/**
 * BitmapSaveListener saves a loaded bitmap to the specified file.
 *
 */
final class BitmapSaveListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {

    final File file;

    /**
     * BitmapSaveListener constructor
     *
     * @param file Target file for the bitmap
     */
    BitmapSaveListener(File file) {
        super();
        this.file = file;
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
        // Saves with the default JPEG quality each time a load completes, overwriting the file.
        FileUtils.saveBitmap(file, bitmap);
    }
}
