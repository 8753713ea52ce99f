/*
 * Dialog button listener holding its UploadMore activity; a press calls that activity's
 * returnResult first and only then dismisses the dialog.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

/**
 * Yes button of the save-changes dialog: hands the current values back through returnResult, then
 * closes the dialog.
 */
class SaveUploadListener implements DialogInterface.OnClickListener
{
	final UploadMore activity;
	
	SaveUploadListener(UploadMore activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	    activity.returnResult();
	    dialog.dismiss();
	}
}
