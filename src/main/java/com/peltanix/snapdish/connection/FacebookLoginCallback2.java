/*
 * Handles the Facebook login result for ConnectionFacebook. On success it records the access token
 * and its expiry in a new Facebook SocialAccount, then asks the Graph API for the user's id, name
 * and email. FacebookMeCallback then saves the account and finishes the activity. Cancellation and
 * errors show a toast and finish the activity with RESULT_CANCELED.
 */
package com.peltanix.snapdish.connection;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

class FacebookLoginCallback2 implements FacebookCallback<LoginResult> {
    final ConnectionFacebook activity;

    FacebookLoginCallback2(ConnectionFacebook activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        onLoginSuccess(result);
    }

    /**
     * The account is not saved here; the asynchronous me request passes it to FacebookMeCallback,
     * which fills in the id and name before saving. The activity stays open until that callback
     * runs.
     */
    public void onLoginSuccess(LoginResult result) {
        final SocialAccount account = new SocialAccount(SocialService.FACEBOOK);
        AccessToken accessToken = result.getAccessToken();

        // Store the access token and its expiry
        account.setKey(accessToken.getToken());

        account.setExpiresAt(accessToken.getExpires());

        // Retrieve email if exists
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new FacebookMeCallback(this, account));
        Bundle parameters = new Bundle();
        // Only these three fields are requested; FacebookMeCallback reads id and name
        // unconditionally and reads email only when present.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity, R.string.error_facebook_retrieving_information, Toast.LENGTH_LONG).show();
        // onCancel and onError act the same, so the caller cannot tell a cancelled login from a
        // failed one by the result code.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(activity, R.string.error_facebook_retrieving_information, Toast.LENGTH_LONG).show();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
