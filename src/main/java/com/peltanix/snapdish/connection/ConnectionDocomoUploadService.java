/*
 * Started service that copies a photo to the docomo photo collection. onCreate makes one
 * ConnectionDocomoClient for the service's lifetime. Each start reads the file path from the
 * intent data, the MIME type and EXTRA_UID, and builds a title and a notification builder. It then
 * hands everything to DocomoUploadTask and returns at once. The service is never bound and is not
 * restarted after being killed.
 */
package com.peltanix.snapdish.connection;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Logger2;

import java.io.File;

/**
 * Copies an uploaded dish photo to the docomo photo collection. Started by AsynchronousUpload
 * with the photo file as data, its MIME type and the dish id (EXTRA_UID); DocomoUploadTask does
 * the upload and posts a notification when it succeeds.
 */
public class ConnectionDocomoUploadService extends Service {

    public static final String TAG = ConnectionDocomoUploadService.class.getSimpleName();

    /**
     * Created once in onCreate and shared by every upload this service starts.
     */
    ConnectionDocomoClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        client = new ConnectionDocomoClient(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service gets no intent; there is nothing to upload then.
        if (intent == null || intent.getData() == null) {
            // stopSelf(startId) stops the service only if no later start request is pending.
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        File file = new File(intent.getData().getPath());
        // Falls back to image/jpeg when the intent carries no type.
        String mimeType = intent.getType() != null ? intent.getType() : "image/jpeg";
        String uid = intent.getStringExtra(Intent.EXTRA_UID);
        // The file in the photo collection is named after the dish.
        String title = (uid != null ? uid : file.getName()) + ".jpg";
        Logger2.logDebug(TAG, "upload " + file.getPath() + " as " + title);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher);
        // The work goes to DocomoUploadTask, so onStartCommand returns without waiting for the
        // upload.
        new DocomoUploadTask(this, title, mimeType, file, builder).execute(new Void[0]);
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // redo this upload.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
