/*
 * Turns a cover-picture menu choice into a launch of EditCoverPicture. Gallery and camera both
 * start it for a result with request code 504 and differ only in the capture-mode string. Any
 * other item id starts nothing.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.MenuItem;

import com.peltanix.snapdish.ui.MenuItemSelectListener;

class CoverMenuListener implements MenuItemSelectListener {
	final Settings settings;
	CoverMenuListener(Settings settings) {
		this.settings = settings;
	}
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_upload_gallery:
                intent = new Intent(settings, EditCoverPicture.class);
                // The capture-mode string is the only difference from the camera branch below. The
                // max size of 512 and the localized title are the same in both.
                intent.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "GALLERY");
                intent.putExtra("com.peltanix.snapdish.EDIT_MAX_SIZE", 512);
                intent.putExtra(android.content.Intent.EXTRA_TITLE, settings.getString(R.string.edit_cover_picture));
                settings.startActivityForResult(intent, 504);
                break;
            case R.id.menu_upload_camera:
                intent = new Intent(settings, EditCoverPicture.class);
                intent.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "SNAP");
                intent.putExtra("com.peltanix.snapdish.EDIT_MAX_SIZE", 512);
                intent.putExtra(android.content.Intent.EXTRA_TITLE, settings.getString(R.string.edit_cover_picture));
                settings.startActivityForResult(intent, 504);
                break;
        }
        // Returns true for every id, matched or not, so the menu treats each selection as handled.
        return true;
    }
}
