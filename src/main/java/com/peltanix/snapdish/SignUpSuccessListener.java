/*
 * On a successful sign-up response, hides the refresh indicator and then passes the returned user
 * to SignUp.onSignedUp.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.AppUser;

class SignUpSuccessListener implements Response.Listener<AppUser> {
	final SignUp signUp;
	SignUpSuccessListener(SignUp signUp) {
		this.signUp = signUp;
	}
    @Override
    public void onResponse(AppUser appUser) {
        signUp.hideRefreshing();
        signUp.onSignedUp(appUser);
	}
}
