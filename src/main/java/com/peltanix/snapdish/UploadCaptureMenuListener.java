/*
 * Capture menu handler for Upload. Camera and gallery items open Cooking in SNAP or GALLERY mode
 * with BACK set to "UPLOAD", then finish Upload.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.MenuItem;

import com.peltanix.snapdish.ui.MenuItemSelectListener;

class UploadCaptureMenuListener implements MenuItemSelectListener
{
	final Upload upload;
	
	UploadCaptureMenuListener(Upload upload)
	{
		this.upload = upload;
	}
	
    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
    	Intent intent = null;
		switch (item.getItemId())
		{
		case R.id.menu_upload_camera:
			intent = new Intent(upload, Cooking.class);
			intent.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "SNAP");
			intent.putExtra("com.peltanix.snapdish.BACK", "UPLOAD");
			// These flags bring an existing Cooking instance to the front instead of stacking a
			// new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			upload.startActivity(intent);
			upload.finish();
			break;
		case R.id.menu_upload_gallery:
			intent = new Intent(upload, Cooking.class);
			intent.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "GALLERY");
			intent.putExtra("com.peltanix.snapdish.BACK", "UPLOAD");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			upload.startActivity(intent);
			upload.finish();
			break;
		}

        // Unknown item ids do nothing but are still reported as handled.
        return true;
    }
}
