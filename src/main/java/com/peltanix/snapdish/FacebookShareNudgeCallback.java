/*
 * Logs each Facebook share outcome. On error it also hands the exception to Tracking and builds
 * the toast text from a string read through the click listener's fragment.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;

/**
 * Reports the outcome of a Facebook share; only errors reach the user.
 */
class FacebookShareNudgeCallback implements FacebookCallback {
	/**
	 * Only onError uses it, to reach adapter.fragment for the message string.
	 */
	final FacebookShareClickListener outer;
	FacebookShareNudgeCallback(FacebookShareClickListener outer) { this.outer = outer; }

    /**
     * The raw result is cast to Sharer.Result, so any other type throws ClassCastException.
     */
    @Override
	public void onSuccess(Object r) { onShareSuccess((Sharer.Result) r); }

	public void onShareSuccess(Sharer.Result result) {
        Logger2.logInfo(BaseFragment.logTag, "Success!");
    }

    @Override
    public void onCancel() {
        Logger2.logInfo(BaseFragment.logTag, "Cancel!");
    }

    @Override
    public void onError(FacebookException error) {
        Logger2.logInfo(BaseFragment.logTag, String.format("Error: %s", error.toString()));
		Tracking.logException(error);
		// Uses the application context so the toast survives the fragment going away; the error
		// text is appended to the message.
		Toast.makeText(App.getInstance(), outer.adapter.fragment.getString(R.string.error_share_dish) + error.toString(), Toast.LENGTH_LONG).show();
    }
}
