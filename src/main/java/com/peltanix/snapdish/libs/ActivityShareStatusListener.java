/*
 * Maps share progress callbacks onto the activity's refresh indicator. start shows it and cancel
 * hides it, while finish hides it and shows a long share_prep_failed toast. The activity must be a
 * BaseActivity, or each callback throws ClassCastException.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.widget.Toast;

import com.peltanix.snapdish.BaseActivity;
import com.peltanix.snapdish.R;

/**
 * Handles share UI status.
 *
 */
final class ActivityShareStatusListener implements ActionCallback {
	final Activity activity;
	
	ActivityShareStatusListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void start() {
		((BaseActivity) activity).showRefreshing();
	}

	@Override
	public void cancel() {
		((BaseActivity) activity).hideRefreshing();
	}

	@Override
	public void finish() {
		((BaseActivity) activity).hideRefreshing();
		Toast.makeText(activity, R.string.share_prep_failed, Toast.LENGTH_LONG).show();
	}
}
