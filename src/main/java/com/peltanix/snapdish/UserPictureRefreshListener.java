/*
 * After the picture deletion succeeds, reloads the photo for App.userId into the profile image
 * view at 96 dp converted to pixels; the response body is not read.
 */
package com.peltanix.snapdish;

import android.widget.ImageView;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ImageManager;

import org.json.JSONObject;

class UserPictureRefreshListener implements Response.Listener<JSONObject> {
  
  final ProfileMenuListener parent;
  
  UserPictureRefreshListener(ProfileMenuListener parent) {
    this.parent = parent;
  }

  @Override
  public void onResponse(JSONObject json) {
    ImageView image = (ImageView) parent.fragment.getView().findViewById(R.id.image_user_photo);
    ImageManager.load(UrlType.USER_IMAGE, App.userId, image, App.dpToPx(96), true);
  }
}
