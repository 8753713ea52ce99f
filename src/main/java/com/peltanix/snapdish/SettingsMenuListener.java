/*
 * Handles the profile-picture menu on the settings screen. Remove sends a delete request through
 * ApiClient, tagged with the screen's request tag. Camera, gallery and Facebook each start
 * EditPicture for a result with request code 503 and differ only in the mode string.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.MenuItem;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.ui.MenuItemSelectListener;

class SettingsMenuListener implements MenuItemSelectListener {
	final Settings settings;
	SettingsMenuListener(Settings settings) {
		this.settings = settings;
	}
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_remove:
                // Success and failure go to separate listeners, and the failure one shows a
                // connection-error toast.
                ApiClient.INSTANCE.deleteUserPicture(settings.getRequestTag(), new SettingsPictureDeleteListener(this), new PictureDeleteErrorListener(this));
                break;
            case R.id.menu_upload_camera:
                intent = EditPicture.createIntent(settings, "SNAP");
                settings.startActivityForResult(intent, 503);
                break;
            case R.id.menu_upload_gallery:
                intent = EditPicture.createIntent(settings, "GALLERY");
                settings.startActivityForResult(intent, 503);
                break;
            case R.id.menu_upload_facebook:
                intent = EditPicture.createIntent(settings, "FACEBOOK");
                settings.startActivityForResult(intent, 503);
                break;
        }
        // Every id, matched or not, is reported as handled.
        return true;
    }
}
