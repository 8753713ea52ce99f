/*
 * Ties share preparation to the progress indicator: start shows it, cancel hides it, and finish
 * hides it and shows a share-preparation-failed toast.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.peltanix.snapdish.libs.ActionCallback;

class ShareStatusListener implements ActionCallback {

	final DetailActivity activity;
	
	ShareStatusListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void start() {
		activity.showProgress();
	}
	
	@Override
	public void cancel() {
		activity.hideProgress();
	}
	
	@Override
	public void finish() {
		activity.hideProgress();
		Toast.makeText(activity, R.string.share_prep_failed, Toast.LENGTH_LONG).show();
	}

}
