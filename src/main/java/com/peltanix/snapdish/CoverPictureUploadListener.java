/*
 * Completes EditCoverPicture after the API accepts the uploaded cover. It hides the wait overlay,
 * copies the edited temp file to the activity's output file, asks the media scanner to index that
 * file, and finishes with RESULT_OK.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.view.View;

import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

/** Processes a successful response from API upload */
class CoverPictureUploadListener implements com.android.volley.Response.Listener<JSONObject> {
    final EditCoverPicture activity;
    
    CoverPictureUploadListener(EditCoverPicture activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject object) {
        activity.waitLayout.setVisibility(View.GONE);
        // A failed copy or scan is only logged, so the activity still finishes with RESULT_OK once
        // the server has accepted the picture.
        try {
            FileUtils.copyFile(activity.editTempFile(), activity.getOutputFile());
            MediaScannerConnection.scanFile(
                    App.getInstance(), 
                    new String[] { activity.getOutputFile().getPath() }, 
                    null, 
                    null
            );
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        } 
        
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
    
}
