/*
 * Closes EditPicture after a failed profile picture upload. Once the parent listener has handled
 * the error, it hides the wait overlay, shows an upload error toast and finishes with
 * RESULT_CANCELED.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.peltanix.snapdish.api.ErrorLogListener;

/** Handler for the result of a failed attempt to upload a profile image */
class PictureUploadErrorListener extends ErrorLogListener {
    final EditPicture activity;
    
    PictureUploadErrorListener(EditPicture activity) {
        this.activity = activity;
    }
    
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        super.onErrorResponse(error);
        activity.waitLayout.setVisibility(View.GONE);
        Toast.makeText(activity, R.string.error_uploading_picture, Toast.LENGTH_LONG).show();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
    
}
