/*
 * On a failed login request, the base class logs the error, then the waiting overlay is hidden and
 * a long login-failure toast is shown on the Login screen.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class LoginErrorListener extends ErrorLogListener {
final Login login;
LoginErrorListener(Login login) {
	this.login=login;
}

@Override
public void onErrorResponse(VolleyError error) {
	super.onErrorResponse(error);

	login.waitLayout.setVisibility(View.GONE);

	Toast.makeText(login, R.string.error_login_failure, Toast.LENGTH_LONG).show();
}
}
