/*
 * When Facebook information can't be updated during sign-up, logs the error through the parent
 * listener and shows the manual-connect error toast.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class FacebookConnectErrorListener extends ErrorLogListener {
	final SignUp signUp;
	FacebookConnectErrorListener(SignUp signUp) {
		this.signUp = signUp;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		// The original error becomes the cause of a new VolleyError whose message includes
		// App.screenName.
		super.onErrorResponse(new VolleyError("Facebook information could not be updated for user "+App.screenName, error));
		Toast.makeText(signUp, R.string.error_facebook_manual_connect, Toast.LENGTH_LONG).show();
	}
}
