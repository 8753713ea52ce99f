/*
 * Handles the user returned by the login request. When App.signIn accepts the user, a Facebook
 * sign-up first links the Facebook account on the server and finishes login from that request's
 * listeners, while any other user finishes at once. A rejected user hides the waiting overlay, is
 * reported to tracking and sees a failure toast.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

class LoginUserListener implements Response.Listener<AppUser> {
final Login login;
LoginUserListener(Login login) {
	this.login=login;
}

@Override
public void onResponse(final AppUser user) {
	if(App.signIn(user)) {
		// 페이스북으로 가입한 사용자는 페이스북 계정 정보를 서버에 연결합니다.
		if (login.isFacebookSignup) {
			// This listener is passed on, and the two child listeners reach the Login screen
			// through its login field.
			ApiClient.INSTANCE.updateServiceInformation(this, new LoginFacebookSuccessListener(this),
					new LoginFacebookErrorListener(this), new SocialAccount(SocialService.FACEBOOK).load());
		} else {
			login.onLoginSuccess();
		}
	} else {
		login.waitLayout.setVisibility(View.GONE);
		Tracking.logException(new Throwable("An error occurred while logging in."));
		Toast.makeText(login, R.string.error_login_failure, Toast.LENGTH_LONG).show();
	}
}
}
