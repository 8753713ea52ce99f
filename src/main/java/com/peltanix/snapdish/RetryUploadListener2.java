package com.peltanix.snapdish;

import android.content.DialogInterface;

/**
 * Retry button: hands the current values back through returnResult, then closes the dialog.
 */
class RetryUploadListener2 implements DialogInterface.OnClickListener
{
	final UploadMore activity;
	
	RetryUploadListener2(UploadMore activity)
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
