/*
 * Dialog button handler that closes the WithWhom screen and reports a cancelled result to the
 * activity that started it.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
	final WithWhom whom;

	CancelDialogListener(WithWhom whom) {
		this.whom = whom;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The result is set before finish so the caller receives RESULT_CANCELED.
		whom.setResult(Activity.RESULT_CANCELED);
		whom.finish();
		dialog.dismiss();
	}

}
