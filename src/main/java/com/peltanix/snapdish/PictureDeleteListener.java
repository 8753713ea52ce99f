package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.libs.ImageManager;

import org.json.JSONObject;

/** Processes a successful response from the picture API call */
class PictureDeleteListener implements com.android.volley.Response.Listener<JSONObject> {
    final EditPicture activity;
    
    PictureDeleteListener(EditPicture activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResponse(JSONObject object) {
        activity.waitLayout.setVisibility(View.GONE);
        
        // Remove the cached user picture
        ImageManager.removeUserPictureFromCache();
        activity.finishWithResult();
    }
    
}
