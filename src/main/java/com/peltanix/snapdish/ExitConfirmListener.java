/*
 * Confirm handler for leaving Upload without posting. It marks the draft discarded, clears it and
 * App's static hand-over fields, and finishes with RESULT_OK carrying the EXIT extra.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ExitConfirmListener implements DialogInterface.OnClickListener
{
	final Upload upload;
	
	ExitConfirmListener(Upload upload)
	{
		this.upload = upload;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        upload.draftDiscarded = true;
        
        dialog.dismiss();
        upload.clearDraft();
        // Empty strings reset the static hand-over state that App shares between screens.
        App.handedOverCuisines = "";
        App.handOverKind = "";
        App.handOverValue = "";
        App.handedOverRecipe = "";
        
        Intent i = new Intent();
        i.putExtra("com.peltanix.snapdish.EXIT", true);
        upload.setResult(Activity.RESULT_OK, i);
        
        System.gc();
        upload.finish();
    }
}
