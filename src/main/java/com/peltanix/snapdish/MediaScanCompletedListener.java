/*
 * Receives the media scanner's completion for the temp file written by CookingTask. It moves the
 * follow-up view changes onto the Cooking UI thread through ScanCompletedRunnable.
 */
package com.peltanix.snapdish;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    final CookingTask task;

    MediaScanCompletedListener(CookingTask task) {
        this.task = task;
    }

    @Override
    public void onScanCompleted(final String path, final Uri uri) {
        task.cooking.runOnUiThread(new ScanCompletedRunnable(this, uri, path));
    }
}
