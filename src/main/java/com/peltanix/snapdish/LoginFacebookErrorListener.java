/*
 * Handles a failed Facebook account link after sign-in: reports it with the user's screen name,
 * tells the user to connect manually, then still completes login.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltanix.snapdish.libs.Tracking;

class LoginFacebookErrorListener implements Response.ErrorListener {
final LoginUserListener parent;

LoginFacebookErrorListener(LoginUserListener p) {
	parent=p;
}

@Override
public void onErrorResponse(VolleyError error) {
	error.printStackTrace();
	Tracking.logException(new Throwable("Facebook information could not be updated for user " + App.screenName, error));
	Toast.makeText(parent.login, R.string.error_facebook_manual_connect, Toast.LENGTH_LONG).show();
	// Sign-in already succeeded before this request, so a failed link does not stop the login from
	// finishing.
	parent.login.onLoginSuccess();
}
}
