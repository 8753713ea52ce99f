/*
 * Handles the app user returned after a Facebook sign-in on the Welcome screen. A user who needs a
 * manual connect is sent to Login with name, account name, email, id and the Facebook account's id
 * and name prefilled. Otherwise the user is signed in locally and taken to the start screen; if
 * that sign-in fails, the flow falls back to Facebook sign-up.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.widget.Toast;

import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.social.SocialAccount;

class FacebookLoginListener implements com.android.volley.Response.Listener<AppUser> {

	final SocialAccount socialAccount;
	final Welcome welcome;

	FacebookLoginListener(Welcome welcome, SocialAccount socialAccount) {
		this.welcome = welcome;
		this.socialAccount = socialAccount;
	}

	@Override
	public void onResponse(AppUser response) {
		Logger2.logInfo(BaseActivity.screenName, "tgot app user " + response.getFullOrAccountName() + " / " + response.isInNeedOfManualConnect());

		if (response.isInNeedOfManualConnect()) {
			// The Facebook account's id and name travel alongside the app user's own fields, so
			// Login receives both sets.
			Intent intent = new Intent(welcome, Login.class);
			intent.putExtra("com.peltanix.snapdish.NAME", response.getFullName());
			intent.putExtra("com.peltanix.snapdish.USERNAME", response.getAccountName());
			intent.putExtra("com.peltanix.snapdish.EMAIL", response.getEmail());
			intent.putExtra("com.peltanix.snapdish.USERID", response.getId());
			intent.putExtra("com.peltanix.snapdish.SIGNUP_TYPE", "facebook");
			intent.putExtra("com.peltanix.snapdish.FB_USERID", socialAccount.getId());
			intent.putExtra("com.peltanix.snapdish.FB_USERNAME", socialAccount.getName());
			welcome.startActivity(intent);
		} else {
			// App.signIn returns false when the local sign-in fails, and the success toast appears
			// only after navigation has started.
			if (App.signIn(response)) {
				App.navigateToStart(welcome);
				Toast.makeText(welcome, R.string.notice_login_facebook_success, Toast.LENGTH_SHORT).show();
			} else {
				Logger2.logDebug(BaseActivity.screenName, "no login possible (error on login) - switching to registration");

				welcome.signUpWithFacebook();
			}
		}
	}

}
