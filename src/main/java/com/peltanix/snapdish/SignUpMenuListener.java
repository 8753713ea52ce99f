/*
 * Handles the sign-up photo menu. Remove resets the image view to the placeholder and clears
 * photoChanged. Gallery, camera and Facebook each start EditPicture for a result with request code
 * 503, passing the temporary photo file's path as the intent data and differing only in the mode
 * string.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.peltanix.snapdish.ui.MenuItemSelectListener;

class SignUpMenuListener implements MenuItemSelectListener {
    final SignUp signUp;
    final View view;
    SignUpMenuListener(SignUp signUp, View view) {
        this.signUp = signUp;
        this.view = view;
    }
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        Intent intent;
        // Built from a plain absolute path, so the Uri has no scheme. It is computed before the
        // switch even though the remove branch does not use it.
        Uri uri = Uri.parse(signUp.tempPhotoFile().getAbsoluteFile().getPath());
        switch (item.getItemId()) {
            case R.id.menu_remove:
                ((ImageView)view).setImageResource(R.drawable.noimage_user_edit);
                signUp.photoChanged = false;
                break;
            case R.id.menu_upload_gallery:
                intent = EditPicture.createIntent(signUp, "GALLERY");
                intent.setData(uri);
                signUp.startActivityForResult(intent, 503);
                break;
            case R.id.menu_upload_camera:
                intent = EditPicture.createIntent(signUp, "SNAP");
                intent.setData(uri);
                signUp.startActivityForResult(intent, 503);
                break;
            case R.id.menu_upload_facebook:
                intent = EditPicture.createIntent(signUp, "FACEBOOK");
                intent.setData(uri);
                signUp.startActivityForResult(intent, 503);
                break;
        }
        return true;
    }
}
