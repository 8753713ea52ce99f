/*
 * On a successful share response, hides the wait overlay and finishes the share screen with
 * RESULT_OK and the dish id as an extra, so the caller gets the id in its result. The response
 * body is not read.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;

import org.json.JSONObject;

class SharePostListener implements Response.Listener<JSONObject> {
	final SharePost sharePost;
	SharePostListener(SharePost sharePost) {
		this.sharePost = sharePost;
	}
	
    @Override
    public void onResponse(JSONObject dish) {
        sharePost.waitLayout.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.putExtra("com.peltanix.snapdish.DISHID", sharePost.dishId);
        sharePost.setResult(Activity.RESULT_OK, intent);
        sharePost.finish();
    }

}
