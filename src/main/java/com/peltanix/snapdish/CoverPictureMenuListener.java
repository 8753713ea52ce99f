/*
 * Handles the cover-picture upload menu: both choices open EditCoverPicture with capture mode
 * "SNAP" (camera) or "GALLERY", an edit size limit of 512 and a title. It starts the activity for
 * a result, which returns to the fragment under request code 504.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.MenuItem;

import com.peltanix.snapdish.ui.MenuItemSelectListener;

/** カバー写真アップロード */
class CoverPictureMenuListener implements MenuItemSelectListener {

  final ProfileFragment fragment; 

  CoverPictureMenuListener(ProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    Intent intent;
    switch (item.getItemId()) {
    case R.id.menu_upload_camera:
      intent = new Intent(fragment.getActivity(), EditCoverPicture.class);
      intent.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "SNAP");
      intent.putExtra("com.peltanix.snapdish.EDIT_MAX_SIZE", 512);
      intent.putExtra(Intent.EXTRA_TITLE, fragment.getString(R.string.edit_cover_picture));  
      fragment.startActivityForResult(intent, 504);
      break;
    case R.id.menu_upload_gallery:
      intent = new Intent(fragment.getActivity(), EditCoverPicture.class);
      intent.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "GALLERY");
      intent.putExtra("com.peltanix.snapdish.EDIT_MAX_SIZE", 512);
      intent.putExtra(Intent.EXTRA_TITLE, fragment.getString(R.string.edit_cover_picture));  
      fragment.startActivityForResult(intent, 504);
      break;
    }
    // Returns true for every item, including ones not matched above, so each selection is reported
    // as consumed.
    return true;
  }
}
