/*
 * After the sign-up photo upload succeeds, deletes the temporary photo file. The response body is
 * ignored.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;

import org.json.JSONObject;

class SignUpPhotoSuccessListener implements Response.Listener<JSONObject> {
	final SignUp signUp;
	SignUpPhotoSuccessListener(SignUp signUp) {
		this.signUp = signUp;
	}
	@Override
	public void onResponse(JSONObject response) {
		signUp.tempPhotoFile().delete();
	}
}
