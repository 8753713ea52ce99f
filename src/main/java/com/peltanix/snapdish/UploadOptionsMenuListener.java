/*
 * Options menu handler for Upload. It opens the place, companion or extra-details screen, passing
 * the current values so each screen starts from them.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.MenuItem;

import com.peltanix.snapdish.ui.MenuItemSelectListener;

class UploadOptionsMenuListener implements MenuItemSelectListener
{
	final Upload upload;
	
	UploadOptionsMenuListener(Upload upload)
	{
		this.upload = upload;
	}
	
    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
    	Intent i = null;
		switch (item.getItemId())
		{
		case R.id.menu_place:
			i = new Intent(upload, Where.class);
			// The current place is sent so Where can show it. Its result comes back under request
			// code 1200.
			i.putExtra("com.peltanix.snapdish.OPTION", 1);
			i.putExtra("com.peltanix.snapdish.PLACE", upload.place);
			upload.startActivityForResult(i, 1200);
			break;
		case R.id.menu_friend:
			i = new Intent(upload, WithWhom.class);
			i.putStringArrayListExtra("com.peltanix.snapdish.WITHWHOM", upload.withWhom);
			// WithWhom and UploadMore both use request code 1700, so their results share one code.
			upload.startActivityForResult(i, 1700);
			break;
		case R.id.menu_other:
			i = new Intent(upload, UploadMore.class);
			i.putExtra("com.peltanix.snapdish.RATE", upload.rating);
			i.putExtra("com.peltanix.snapdish.PRICE", upload.price);
			i.putExtra("com.peltanix.snapdish.KCAL", upload.kcal);
			upload.startActivityForResult(i, 1700);
			break;
		}

        return true;
    }
}
