/*
 * Ends EditCoverPicture after a failed cover upload. Once the parent listener has handled the
 * error, it hides the wait overlay, shows an upload error toast and finishes with RESULT_CANCELED.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.peltanix.snapdish.api.ErrorLogListener;

/** Handle error in API cover uploading */
class CoverPictureErrorListener extends ErrorLogListener {
    final EditCoverPicture activity;
    
    CoverPictureErrorListener(EditCoverPicture activity) {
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
