/*
 * Launches the intent from helper.buildShareIntent when a dialog item is picked. Items 0 and 1
 * each pin it to one fixed package, and any other index leaves the choice to the system. The
 * dialog is dismissed after launch.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Handles clicks on when sharing with Kakao.
 *
 */
class KakaoShareClickListener implements DialogInterface.OnClickListener {
	final ShareHelper helper;
	final Activity activity;
	
	KakaoShareClickListener(ShareHelper helper, Activity activity) {
		this.helper = helper;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent shareIntent = helper.buildShareIntent(activity, false);
		switch (which) {					
			case 0:
				shareIntent.setPackage("com.kakao.talk");
			break;
			case 1:
				shareIntent.setPackage("com.kakao.story");
			break;
		}
		activity.startActivity(shareIntent);
		dialog.dismiss();
	}
}
