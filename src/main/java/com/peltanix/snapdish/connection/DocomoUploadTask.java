/*
 * Uploads one file with metadata in the background through the owning upload service's client.
 * When the server reports success, it deletes the local file and posts an auto-cancelling
 * notification built from the supplied builder. The service, title, MIME type, file and builder
 * are fixed at construction, and execute takes no parameters.
 */
package com.peltanix.snapdish.connection;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DocomoUploadTask extends AsyncTask {
	final ConnectionDocomoUploadService service;
	final String title;
	final String mimeType;
	final File file;
	final NotificationCompat.Builder builder;
	
	DocomoUploadTask(ConnectionDocomoUploadService service, String title, String mimeType, File file, NotificationCompat.Builder builder) {
		this.service = service;
		this.title = title;
		this.mimeType = mimeType;
		this.file = file;
		this.builder = builder;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return uploadFile((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showNotification((Boolean)result);
	}
	
	/**
	 * Success needs three things: client.authorize() returns true, upload returns a non-null
	 * response, and that response's "result" field is 0. Anything else, including a JSON parse
	 * error, leaves the result false.
	 */
	protected Boolean uploadFile(Void... params) {
		Boolean uploaded = false;
		
		if (service.client.authorize()) {
			// The metadata sent with the file is a fixed "Image" type plus the title and MIME type
			// given to the constructor.
			JSONObject docomoParams = new JSONObject();
			try {
				docomoParams.put("type", "Image");
				docomoParams.put("title", title);
				docomoParams.put("mime_type", mimeType);
			} catch (JSONException e) {
				e.printStackTrace();
				Tracking.logException(e);
			}
		    JSONObject response = service.client.upload(file, docomoParams);
		    if (response != null) {
		        try {
		            int status = response.getInt("result");
		            if (status == 0) {
	                    Logger2.logDebug("ConnectionDocomoUploadService", "UPLOAD SUCCESS! ID: " + response.getString("data_id"));
	                    uploaded = true;
		            } else {
	                    Logger2.logDebug("ConnectionDocomoUploadService", "UPLOAD FAILURE! (but communication established)");
		                // A non-zero result may carry an "err_list" array; each entry is only
		                // logged, and the method still returns false.
		                if (response.has("err_list")) {
		    	            JSONArray err_list = response.getJSONArray("err_list");
		    	            for(int i=0; i < err_list.length(); i++){
		                        Logger2.logDebug("ConnectionDocomoUploadService", "ERROR: " + err_list.getString(i));
		    	            }
		                }
		            }
		        } catch (JSONException e) {
					e.printStackTrace();
					Tracking.logException(e);
		        }
		    }
		}
		
		return uploaded;
	}
	
    protected void showNotification(Boolean uploaded) {
        // A failed upload posts no notification and keeps the local file.
        if (uploaded) {
			builder.setContentTitle(service.getString(R.string.upload_successful))
		        .setContentText(service.getString(R.string.saved_as_file_in_service, title, "\u30d5\u30a9\u30c8\u30b3\u30ec\u30af\u30b7\u30e7\u30f3"));
			// Deleted only once the upload is confirmed, so the file survives any failed upload.
			file.delete();
	        NotificationManager mNotificationManager = (NotificationManager)service.getSystemService(service.NOTIFICATION_SERVICE);
	        Notification notification = builder.build();
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        // The id is the current time truncated to int, so successive successful uploads
	        // normally get separate notifications instead of replacing one another.
	        mNotificationManager.notify((int)System.currentTimeMillis(), notification);
        }
    }
}
