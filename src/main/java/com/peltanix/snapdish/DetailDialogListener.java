/*
 * Dispatches a choice from the detail screen's option dialog by item index. Index 0 runs the
 * activity's first option, index 1 opens the share dialog for the current dish, and any other
 * index does nothing. The dialog is dismissed in every case.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

import com.peltanix.snapdish.libs.ShareHelper;

class DetailDialogListener implements android.content.DialogInterface.OnClickListener {
	final DetailActivity activity;

	DetailDialogListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				activity.handleFirstDialogOption();
				break;
			case 1:
				ShareHelper.showShareDialog(activity, activity.dish);
			default:
				break;
		}
		dialog.dismiss();
	}
}
