/*
 * Turns a failed Facebook token login into a Facebook sign-up on the Welcome screen, after a debug
 * log line and the base listener's own handling of the error.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.Logger2;

class FacebookTokenLoginErrorListener extends ErrorLogListener {

	final Welcome welcome;

	FacebookTokenLoginErrorListener(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		Logger2.logDebug(BaseActivity.screenName, "no login possible - switching to registration");

		// Logs through the base listener before switching to registration, so every login error
		// ends in sign-up.
		super.onErrorResponse(error);
		welcome.signUpWithFacebook();
	}
}
