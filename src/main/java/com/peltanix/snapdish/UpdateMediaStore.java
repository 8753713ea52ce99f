package com.peltanix.snapdish;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;

import java.io.File;

public class UpdateMediaStore extends IntentService {

    public static String TAG = UpdateMediaStore.class.getSimpleName();

    public UpdateMediaStore() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger2.logDebug(TAG, "Update mediastore for " + (intent == null ? "Nothing. Exiting!" :
                intent.getDataString()));

        // A null Intent or one without data is only logged; nothing is written.
        if (intent != null && intent.getData() != null) {
            try {
                String mimeType = "image/jpeg";
                if (intent.hasExtra("com.peltanix.snapdish.MIME_TYPE")) {
                    mimeType = intent.getStringExtra("com.peltanix.snapdish.MIME_TYPE");
                }
                String file = intent.getDataString().replace("file://", "");
                File snapdishContents = new File(file);

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, snapdishContents.getName());
                values.put(MediaStore.MediaColumns.DATA, snapdishContents.getAbsolutePath());
                values.put(Images.ImageColumns.TITLE, snapdishContents.getName());
                int orientation = intent.getIntExtra("com.peltanix.snapdish.ORIENTATION", 0);
                // Orientation is stored as a string, so an extra of 90 becomes "90".
                values.put(Images.ImageColumns.ORIENTATION, String.valueOf(orientation));
                boolean updateOnly = intent.getBooleanExtra("com.peltanix.snapdish.UPDATE_ONLY", false);

                Uri uri = null;
                // Update-only mode matches existing rows by their DATA path and leaves uri null,
                // so only the file path is scanned.
                if (updateOnly) {
                    getContentResolver().update(Images.Media.EXTERNAL_CONTENT_URI,
                            values, Images.ImageColumns.DATA + " = ?",
                            new String[]{snapdishContents.getAbsolutePath()});

                } else {
                    uri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                String[] path;
                if (uri != null) {
                    // scan both the inserted content URI and the file path
                    path = new String[]{uri.toString(), file};
                } else {
                    // scan the file path only
                    path = new String[]{file};
                }

                Logger2.logDebug(TAG, "Try to scan " + uri + " and " + file);

                // No completion callback is passed, so the scan result is not observed.
                MediaScannerConnection.scanFile(getApplicationContext(), path,
                        new String[]{mimeType, mimeType}, null);

            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
    }
}
