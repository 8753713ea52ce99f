/*
 * Passes true to updateMuteTitle only when the response's "mute" field is 1; a missing field
 * counts as 0.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;

import org.json.JSONObject;

class ProfileMuteListener implements Response.Listener<JSONObject> {
  
  final ProfileFragment fragment;
  
  ProfileMuteListener(ProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(JSONObject json) {
    fragment.updateMuteTitle(json.optInt("mute", 0) == 1);
  }
}
