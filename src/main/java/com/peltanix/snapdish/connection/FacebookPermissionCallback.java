/*
 * Receives the result of the publish-permission login started by FacebookPermissionsListener. On
 * success it shows the wait layout and requests the user's pages from the Graph "/me/accounts"
 * edge. The response goes to FacebookPagesCallback, which hides the wait layout again.
 */
package com.peltanix.snapdish.connection;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

class FacebookPermissionCallback implements FacebookCallback<LoginResult> {
    final FacebookPermissionsListener parent;

    FacebookPermissionCallback(FacebookPermissionsListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(LoginResult result) {
        requestPages(result);
    }

    /**
     * The request uses the fresh token from this login and no extra parameters. It runs
     * asynchronously, so the wait layout stays visible until FacebookPagesCallback runs.
     */
    public void requestPages(LoginResult result) {
        parent.page.findViewById(R.id.layout_wait).setVisibility(View.VISIBLE);
        Bundle parameters = new Bundle();
        result.getAccessToken().getPermissions();

        GraphRequest request = new GraphRequest(
                result.getAccessToken(),
                "/me/accounts",
                parameters,
                HttpMethod.GET,
                new FacebookPagesCallback(this));
        request.executeAsync();
    }

    /**
     * A cancelled login does nothing; the wait layout is only shown after a successful login, so
     * there is nothing to hide.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException e) {
        e.printStackTrace();
        Tracking.logException(e);
        // The exception's own message is shown in the toast.
        Toast.makeText(parent.page, e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
