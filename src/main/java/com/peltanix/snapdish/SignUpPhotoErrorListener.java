/*
 * When the sign-up photo upload fails, logs the error and deletes the temporary photo file, the
 * same cleanup the success listener does.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class SignUpPhotoErrorListener extends ErrorLogListener {
	final SignUp signUp;
	SignUpPhotoErrorListener(SignUp signUp) {
		this.signUp = signUp;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		signUp.tempPhotoFile().delete();
	}
}
