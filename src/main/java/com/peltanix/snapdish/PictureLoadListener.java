/*
 * Reacts to Universal Image Loader events while EditPicture loads a profile picture. The wait
 * overlay is shown on start and hidden on every outcome, and failures are toasted and logged. A
 * completed bitmap enables cropping and deletes the capture file, then the bitmap is either shown
 * for editing or saved.
 */
package com.peltanix.snapdish;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.peltanix.snapdish.libs.ImageLoadException;
import com.peltanix.snapdish.libs.Tracking;

/** Listener for profile image loading */
class PictureLoadListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
    final EditPicture activity;
    /**
     * True sends the loaded bitmap to showEditedBitmap; false sends it to saveBitmap.
     */
    final boolean isNewPicture;
    
    PictureLoadListener(EditPicture activity, boolean isNewPicture) {
        this.activity = activity;
        this.isNewPicture = isNewPicture;
    }
    
    @Override
    public void onLoadingStarted(String s, View view) {
        activity.waitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
        activity.waitLayout.setVisibility(View.GONE);
        Toast.makeText(activity, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
        Exception e = new ImageLoadException(reason, s);
        Tracking.logException(e);
        e.printStackTrace();
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
        // A destroyed activity gets no UI changes and no file deletion.
        if (activity.destroyed) {
            return;
        }

        activity.waitLayout.setVisibility(View.GONE);
        activity.cropEnabled = true;
        activity.captureFile().delete();
        if (isNewPicture) {
            activity.showEditedBitmap(loadedImage);
        } else {
            activity.saveBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        activity.waitLayout.setVisibility(View.GONE);
    }
    
}
