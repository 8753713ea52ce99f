/*
 * Dialog button handler that deletes the current dish on every click; the pressed button index is
 * ignored, so it belongs on the confirming button only.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final DetailActivity activity;
	
	ConfirmClickListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.deleteDish();
	}

};
