/*
 * Renders the edited preview to a bitmap off the UI thread and writes it out before the upload
 * screen opens. onPreExecute hides the preview and shows the wait view. captureAndSave captures
 * the bitmap and saves it as a JPEG to Cooking's temp file. When processed pictures are kept and a
 * blur or cooking effect is set, it also copies that file to a timed file and asks
 * UpdateMediaStore to index it. onResult then scans the temp file, and MediaScanCompletedListener
 * continues to the upload screen; on failure the preview is restored and a toast is shown.
 * Cancellation is checked between stages and restores the views.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.cooking.BlurType;
import com.peltanix.snapdish.cooking.CookingType;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;

import java.io.File;

/**
 * The optional params are a width and height. A true result means the capture succeeded and the
 * task was not cancelled.
 */
class CookingTask extends AsyncTask<Integer, Void, Boolean> {

    final Cooking cooking;

    CookingTask(Cooking cooking) {
        this.cooking = cooking;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        return captureAndSave(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }

    @Override
    protected void onPreExecute() {
        // show that we're doing something
        cooking.mPreview.setVisibility(View.INVISIBLE);
        ((TextView) cooking.mWait.findViewById(R.id.text_cmn_wait)).setText(R.string.processing);
        cooking.mWait.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the background thread. With exactly two params they become the output width and
     * height; with any other count the preview is captured at its displayed size.
     */
    protected Boolean captureAndSave(Integer... params) {

        if (isCancelled())
            return false;

        // Requests a collection before the large capture bitmap is allocated.
        System.gc();

        int w = 0, h = 0;
        if (params.length == 2) {
            w = params[0];
            h = params[1];
        }

        Bitmap bmp = captureBitmap(w, h);
        if (bmp == null)
            return false;

        // Each cancelled exit after capture recycles the bitmap so its memory is released early.
        if (isCancelled()) {
            bmp.recycle();
            return false;
        }

        // save to scratch file
        FileUtils.saveBitmap(cooking.getTempFile(), bmp, Bitmap.CompressFormat.JPEG, 80);

        // save picture
        if (App.saveProcessed && (cooking.getBlurType() != BlurType.NONE || cooking.getCookingType() != CookingType.NONE)) {
            // A failed backup is logged but does not fail the task, so the upload still goes
            // ahead.
            try {
                File out = cooking.getTimedFile();
                // Checked before copying, so the UPDATE_ONLY extra tells UpdateMediaStore whether
                // the file already existed.
                final boolean existed = out.exists();
                Logger2.logDebug(BaseActivity.screenName, "Backing up processed picture to " + out.getAbsolutePath());
                FileUtils.copyFile(cooking.getTempFile(), out);

                Intent updateIntent = new Intent(cooking, UpdateMediaStore.class);
                updateIntent.setData(Uri.fromFile(out));
                updateIntent.putExtra("com.peltanix.snapdish.UPDATE_ONLY", existed);
                cooking.startService(updateIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }

        // A cancel during saving still discards the result, even though the files have already
        // been written.
        if (isCancelled()) {
            bmp.recycle();
            return false;
        }

        return true;
    }

    /**
     * Runs on the UI thread from onPostExecute. On success the wait view stays up until the scan
     * callback reaches ScanCompletedRunnable on the UI thread.
     */
    protected void onResult(Boolean result) {
        if (result) {
            MediaScannerConnection.scanFile(cooking,
                    new String[]{cooking.getTempFile().getAbsolutePath()},
                    null,
                    new MediaScanCompletedListener(this));
        } else {
            cooking.mPreview.setVisibility(View.VISIBLE);
            cooking.mWait.setVisibility(View.GONE);
            Toast.makeText(cooking, R.string.cooking_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCancelled() {
        System.gc();

        // The views are restored only while the preview is still set.
        if (cooking.mPreview != null) {
            cooking.mPreview.setVisibility(View.VISIBLE);
            cooking.mWait.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when capture fails. A sized capture that runs out of memory falls back to
     * capturing at the displayed size. If that also fails, or the capture is interrupted, the
     * error is logged and null is returned, which captureAndSave treats as failure.
     */
    private Bitmap captureBitmap(int w, int h) {
        Bitmap save = null;

        // Both dimensions must be non-zero for a sized capture; zero is captureAndSave's default
        // when no size is given.
        if (w != 0 && h != 0) {
            try {
                try {
                    save = cooking.mPreview.capture(w, h);
                } catch (OutOfMemoryError oome) {
                    System.gc();
                    oome.printStackTrace();
                    Tracking.logException(new Throwable("OOM on capturing the image. Now trying to capture as displayed.", oome));
                    save = cooking.mPreview.capture();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Tracking.logException(e);
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
                Tracking.logException(oome);
            }
        } else {
            try {
                try {
                    save = cooking.mPreview.capture();
                } catch (OutOfMemoryError oome) {
                    System.gc();
                    oome.printStackTrace();
                    Tracking.logException(new Throwable("OOM on capturing the image. Now trying to capture as displayed.", oome));
                    save = cooking.mPreview.capture();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Tracking.logException(e);
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
                Tracking.logException(oome);
            }
        }

        return save;
    }


}
