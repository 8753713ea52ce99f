/*
 * Receives the outcome of a Facebook share from the detail screen: success and cancel are only
 * logged under the current screen name, while an error is also sent to tracking and shown to the
 * user as a long toast.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;

class FacebookShareCallback implements FacebookCallback<Sharer.Result>  {

	final DetailActivity activity;
	
	FacebookShareCallback(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(Sharer.Result result) {
		logSuccess(result);
	}
	
	/**
	 * Logs a fixed message and ignores the share result.
	 */
	public void logSuccess(Sharer.Result result) {
		Logger2.logInfo(BaseActivity.screenName, "Success!");
	}
	
	@Override
	public void onCancel() {
		Logger2.logInfo(BaseActivity.screenName, "Cancel!");
	}

	@Override
	public void onError(FacebookException e) {
		Logger2.logInfo(BaseActivity.screenName, String.format("Error: %s", e.toString()));
		Tracking.logException(e);
		// The toast text is the share-error string followed directly by the exception's text.
		Toast.makeText(activity, activity.getString(R.string.error_share_dish) + e.toString(), Toast.LENGTH_LONG).show();
	}
}
