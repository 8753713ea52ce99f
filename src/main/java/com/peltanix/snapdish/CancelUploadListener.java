/*
 * Dialog button handler that leaves the UploadMore screen with a cancelled result and then
 * dismisses the dialog.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.DialogInterface;

class CancelUploadListener implements DialogInterface.OnClickListener
{
	final UploadMore activity;
	
	CancelUploadListener(UploadMore activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	    // The result is set before finish so the calling activity receives RESULT_CANCELED.
	    activity.setResult(Activity.RESULT_CANCELED);
	    activity.finish();
	    dialog.dismiss();
	}
}
