/*
 * Completes a Facebook login after the Graph me request. It copies id, name and optional email
 * into the SocialAccount, saves it, and pushes it through the app's ApiClient when signed in, then
 * finishes the login activity with RESULT_OK. A Graph error finishes it with RESULT_CANCELED. Any
 * exception along the way also shows an error toast.
 */
package com.peltanix.snapdish.connection;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.IgnoreResponseListener;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.SocialAccount;

import org.json.JSONObject;

class FacebookMeCallback implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginCallback2 parent;
    final SocialAccount account;

    FacebookMeCallback(FacebookLoginCallback2 parent, SocialAccount account) {
        this.parent = parent;
        this.account = account;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        try {
            // On a Graph error the account is not saved and the activity finishes with
            // RESULT_CANCELED.
            if (response.getError() == null) {
                // getString throws when id or name is missing, which lands in the catch below and
                // cancels the login. Email is optional and stored only when present and not null.
                account.setId(object.getString("id"));
                account.setName(object.getString("name"));
                if (!object.isNull("email")) {
                    account.put2("email", object.getString("email"));
                }
                Logger2.logInfo(ConnectionFacebook.TAG, "setting result to ok and finishing current activity");
                // Saved before the server update, so the local account exists even when the user
                // is not signed in and no update is sent.
                account.save();

                if (ApiClient.INSTANCE.isSignedIn()) {
                    // The response is ignored and errors are only logged, so the activity finishes
                    // without waiting for the server.
                    ApiClient.INSTANCE.updateServiceInformation(parent.activity.getRequestTag(), new IgnoreResponseListener<>(),
                            new ErrorLogListener(), account);
                }
            } else {
                Tracking.logException(new Exception(response.getError().getException()));
            }
            // Reached from both branches: the result is RESULT_OK only when the Graph call had no
            // error. A Graph error cancels without a toast, unlike the catch path.
            parent.activity.setResult(response.getError() == null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            parent.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);

            // Covers failures anywhere above, including a missing id or name or a failing save.
            Toast.makeText(parent.activity, R.string.error_facebook_retrieving_information, Toast.LENGTH_LONG).show();
            parent.activity.setResult(Activity.RESULT_CANCELED);
            parent.activity.finish();
        }
    }
}
