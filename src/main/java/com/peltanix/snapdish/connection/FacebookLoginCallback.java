/*
 * Turns a Facebook login result into a stored SocialAccount for the Facebook service and reports
 * the outcome to an optional LoginCallbacks. Both a cancel and an SDK error reach onLoginCancel.
 * onLoginFailure is used only when reading the token or saving the account throws.
 */
package com.peltanix.snapdish.connection;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

class FacebookLoginCallback implements FacebookCallback {
    final OpenGraphActionConfiguration configuration;
    final LoginCallbacks loginCallback;

    FacebookLoginCallback(OpenGraphActionConfiguration openGraphActionConfiguration, LoginCallbacks logincallbacks) {
        configuration = openGraphActionConfiguration;
        loginCallback = logincallbacks;
    }

    @Override
    public void onSuccess(Object obj) {
        handleLoginResult((LoginResult) obj);
    }

    @Override
    public void onCancel() {
        // loginCallback may be null, in which case the outcome is simply not reported.
        if (loginCallback != null)
            loginCallback.onLoginCancel();
    }

    @Override
    public void onError(FacebookException facebookexception) {
        if (loginCallback != null)
            loginCallback.onLoginCancel();
    }

    /**
     * Any exception here, including a missing access token, is logged and reported as a failure;
     * the success callback runs only after save returns.
     */
    public void handleLoginResult(LoginResult loginresult) {
        try {
            AccessToken accessToken = loginresult.getAccessToken();
            SocialAccount account = (new SocialAccount(SocialService.FACEBOOK)).load();
            account.setKey(accessToken.getToken());
            account.setExpiresAt(accessToken.getExpires());
            account.save();
            if (loginCallback != null)
                loginCallback.onLoginSuccess();
        } catch (Exception exception) {
            exception.printStackTrace();
            Tracking.logException(exception);
            if (loginCallback != null)
                loginCallback.onLoginFailure();
        }
    }
}
