/*
 * On a failed share request, logs the error through the parent listener, hides the share screen's
 * wait overlay and shows a long share-failed toast. The screen is left open.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class SharePostErrorListener extends ErrorLogListener {
	final SharePost sharePost;
	SharePostErrorListener(SharePost sharePost) {
		this.sharePost = sharePost;
	}

    @Override
    public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
        sharePost.waitLayout.setVisibility(View.GONE);
        Toast.makeText(sharePost, R.string.error_share_dish, Toast.LENGTH_LONG).show();
    }

}
