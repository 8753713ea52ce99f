/*
 * Handles the profile-photo menu: camera, gallery and Facebook each open the intent from
 * EditPicture.createIntent with a matching mode string, started for a result under request code
 * 503, while remove asks ApiClient to delete the user picture.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.MenuItem;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.ui.MenuItemSelectListener;

/** プロフィール写真アップロード */
class ProfileMenuListener implements MenuItemSelectListener {
  
  final ProfileFragment fragment;
  
  ProfileMenuListener(ProfileFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    Intent intent;
    switch (item.getItemId()) {
    case R.id.menu_upload_camera:
      intent = EditPicture.createIntent(fragment.getActivity(), "SNAP");
      fragment.startActivityForResult(intent, 503);
      break;
    case R.id.menu_upload_gallery:
      intent = EditPicture.createIntent(fragment.getActivity(), "GALLERY");
      fragment.startActivityForResult(intent, 503);
      break;
    case R.id.menu_upload_facebook:
      intent = EditPicture.createIntent(fragment.getActivity(), "FACEBOOK");
      fragment.startActivityForResult(intent, 503);
      break;
    case R.id.menu_remove:
      // Success goes to UserPictureRefreshListener to reload the photo, failure to
      // UserPictureDeleteErrorListener; both receive this listener to reach the fragment.
      ApiClient.INSTANCE.deleteUserPicture(fragment.getRequestTag(), 
          new UserPictureRefreshListener(this), new UserPictureDeleteErrorListener(this));  
      break;
    }
    return true;
  }
}
