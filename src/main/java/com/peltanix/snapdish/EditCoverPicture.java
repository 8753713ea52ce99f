/*
 * Supplies EditPicture with the cover-photo files, a free-aspect crop setup and an upload step
 * that posts the result as the user's cover picture. Capture uses a temporary file on storage, and
 * editing uses one in the cache with the same relative path. The final output is ImageManager's
 * cover file.
 */
package com.peltanix.snapdish;

import com.edmodo.cropper.CropImageView;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.ImageManager;

import java.io.File;

public class EditCoverPicture extends EditPicture {

    @Override
    protected File getOutputFile() {
        return ImageManager.getUserCoverPicture();
    }

    @Override
    protected File captureFile() {
        return FileUtils.getStorageFile("/SnapDish/CoverPicture.jpg.tmp.jpg");
    }

    @Override
    protected File editTempFile() {
        return FileUtils.getCacheFile("/SnapDish/CoverPicture.jpg.tmp.jpg");
    }

    @Override
    protected void configureCrop(CropImageView imageCrop) {
        // guidelines off
        imageCrop.setGuidelines(0);
        // Free aspect ratio, so the cover can be cropped to any shape.
        imageCrop.setFixedAspectRatio(false);
    }

    @Override
    protected void uploadPicture(File compressedImage) {
        ApiClient.INSTANCE.postCoverPicture(
                getRequestTag(),
                new CoverPictureUploadListener(this),
                new CoverPictureErrorListener(this),
                compressedImage);
    }

}
