/*
 * Volley success callback for deleting the profile picture. It finds the photo view in the
 * settings screen held by the parent listener and reloads the current user's image into it at 96
 * dp.
 */
package com.peltanix.snapdish;

import android.widget.ImageView;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ImageManager;

import org.json.JSONObject;

/**
 * After the picture is deleted, reloads the user image at 96 dp.
 */
class SettingsPictureDeleteListener implements Response.Listener<JSONObject> {
	final SettingsMenuListener parent;
	SettingsPictureDeleteListener(SettingsMenuListener parent) {
		this.parent = parent;
	}
	@Override
	public void onResponse(JSONObject response) {
        ImageView userImage = (ImageView)parent.settings.findViewById(R.id.image_user_photo);
        // The trailing true is passed only on this reload after deletion.
        ImageManager.load(UrlType.USER_IMAGE, App.userId, userImage, App.dpToPx(96), true);
	}
}
