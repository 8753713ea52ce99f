/*
 * Runs on the UI thread after the scan of CookingTask's output. It restores the preview, hides the
 * wait view shown in onPreExecute and opens the upload screen with the URI the scanner returned,
 * which is null if the scan failed.
 */
package com.peltanix.snapdish;

import android.net.Uri;
import android.view.View;

import com.peltanix.snapdish.libs.Logger2;

class ScanCompletedRunnable implements Runnable {

    final MediaScanCompletedListener listener;
    final Uri uri;
    final String path;

    ScanCompletedRunnable(MediaScanCompletedListener listener, Uri uri, String path) {
        this.listener = listener;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public void run() {
        listener.task.cooking.mPreview.setVisibility(View.VISIBLE);
        listener.task.cooking.mWait.setVisibility(View.GONE);

        listener.task.cooking.openUploadScreen(uri);
        Logger2.logDebug(BaseActivity.screenName, path + " / " + uri);
    }
}
