/*
 * Source menu handler for Upload. Remove finishes it with RESULT_CANCELED. Camera and gallery open
 * Cooking like the capture menu, but Upload is not finished here.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.peltanix.snapdish.ui.MenuItemSelectListener;

class UploadSourceMenuListener implements MenuItemSelectListener
{
	final Upload upload;
	
	UploadSourceMenuListener(Upload upload)
	{
		this.upload = upload;
	}
	
    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
    	Intent intent = null;
		switch (item.getItemId())
		{
		case R.id.menu_remove:
			// The result is set before finish so the caller sees the cancellation.
			upload.setResult(Activity.RESULT_CANCELED);
			upload.finish();
			break;
		case R.id.menu_upload_camera:
			intent = new Intent(upload, Cooking.class);
			intent.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "SNAP");
			intent.putExtra("com.peltanix.snapdish.BACK", "UPLOAD");
			// This flag pair reorders an existing Cooking to the front rather than creating
			// another.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			upload.startActivity(intent);
			break;
		case R.id.menu_upload_gallery:
			intent = new Intent(upload, Cooking.class);
			intent.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "GALLERY");
			intent.putExtra("com.peltanix.snapdish.BACK", "UPLOAD");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			upload.startActivity(intent);
			break;
		}

        return true;
    }
}
