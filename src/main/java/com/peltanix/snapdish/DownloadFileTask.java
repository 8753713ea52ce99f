/*
 * Downloads one photo from the remote collection, chosen by its content GUID, into a fixed temp
 * file on storage and hands it back to whoever started the browser activity. On the worker thread,
 * downloadFile refreshes authorization, builds a content request for the original-size file and
 * streams the response to disk. onPreExecute shows the wait layout. onDownloaded hides it, then
 * either sets RESULT_OK with the file's URI or toasts a connection error, and finishes the browser
 * in both cases.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.peltanix.snapdish.connection.ConnectionDocomoClient.ResizeType;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.Tracking;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileTask extends AsyncTask {
    final DocomoRemoteFileBrowser browser;
    /**
     * Set by downloadFile on the worker thread and read by onDownloaded on the UI thread; it is
     * meaningful only when the result is true.
     */
    private File downloadedFile;

    protected DownloadFileTask(DocomoRemoteFileBrowser browser) {
        this.browser = browser;
    }

    /**
     * Returns true only when copyStream returned without throwing. A cancelled task, a null
     * content stream, or an open or write error all yield false.
     */
    protected Boolean downloadFile(String ...fileGUID) {
        if (isCancelled()) {
            return false;
        }
        
        // A failed refresh cancels the task, so onPostExecute and the finish never run. This is the
        // worker thread, so the log-in is offered on the UI thread.
        if (!browser.client.refreshAuth()) {
            cancel(true);
            browser.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    browser.showAuthError(true);
                }
            });
            return false;
        }
        
        // Only the first GUID is used; any further arguments are ignored.
        final String fileGUIDToDownload = fileGUID[0];
        
        JSONObject json = new JSONObject();
        
        try {
            json.put("file_type_cd", 1);
            json.put("content_guid", fileGUIDToDownload);
            // ORIGINAL asks for the full-size file, not the thumbnail size that FileListTask
            // shows.
            json.put("resize_type_cd", ResizeType.ORIGINAL.getValue());
        } catch (JSONException e1) {
            e1.printStackTrace();
            Tracking.logException(e1);
        }
        
        InputStream result = browser.client.fetchContent(json);
        if (result != null) {
            downloadedFile = FileUtils.getStorageFile("SnapDish/DocomoPhotocollection.tmp");
            // Every download reuses the same path, so the previous temp file is deleted and the
            // parent directories are created before writing.
            downloadedFile.delete();
            downloadedFile.getParentFile().mkdirs();
            try {
                OutputStream out = new FileOutputStream(downloadedFile);
                FileUtils.copyStream(result, out);
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Tracking.logException(e);
            } catch (IOException e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }

        return false;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadFile((String[]) params);
    }

    @Override
    protected void onPostExecute(Object param) {
        onDownloaded((Boolean) param);
    }

    @Override
    protected void onPreExecute() {
        browser.showRefreshing();
        browser.findViewById(R.id.layout_wait).setVisibility(View.VISIBLE);
    }
    
    protected void onDownloaded(Boolean result) {
        if (browser.destroyed) {
            return;
        }

        browser.hideRefreshing();
        browser.findViewById(R.id.layout_wait).setVisibility(View.GONE);
        
        if (result) {
            Intent data = new Intent();
            data.setData(Uri.fromFile(downloadedFile));
            browser.setResult(Activity.RESULT_OK, data);
        } else {
            Toast.makeText(
                    browser, 
                    browser.getString(R.string.connection_error), 
                    Toast.LENGTH_LONG
            ).show();
        }
        browser.finish();
    }
}
