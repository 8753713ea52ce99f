/*
 * Turns a downloaded image file into a share. onStart signals progress through the helper's
 * listener. onComplete wraps the file in a FileProvider content URI, attaches it as an image
 * stream and opens the filtered chooser, and onError reports failure through finish. The listener
 * may be null, so each call is guarded.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;

import java.io.File;

class ShareFileCallback implements FileCallback {
	final ShareHelper helper;
	final Intent shareIntent;
	final Activity activity;
	final String[] excludedPackages;
	
	ShareFileCallback(ShareHelper helper, Intent shareIntent, Activity activity, String[] excludedPackages) {
		this.helper = helper;
		this.shareIntent = shareIntent;
		this.activity = activity;
		this.excludedPackages = excludedPackages;
	}

	@Override
	public void onStart() {
		if (helper.listener != null) {
			helper.listener.start();
		}
	}

	@Override
	public void onComplete(File file) {
		Uri contentUri = FileProvider.getUriForFile(App.getInstance(),
				"com.peltanix.snapdish.ShareFileProvider", file);
		
		// The stream must be attached before createShareChooser, which grants read access only
		// when EXTRA_STREAM is present.
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        activity.startActivity(Utils.createShareChooser(activity, activity.getString(R.string.share), shareIntent, excludedPackages));
        
        if (helper.listener != null) {
			helper.listener.cancel();
		}
	}

	@Override
	public void onError() {
		if (helper.listener != null) {
			helper.listener.finish();
		}
	}
}
