/*
 * Click handler that starts a Facebook login asking for page-management and publish permissions.
 * The resulting LoginResult goes to FacebookPermissionCallback, which goes on to load the user's
 * pages. The page activity and both layouts are kept here for the listeners further down that
 * chain.
 */
package com.peltanix.snapdish.connection;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.login.LoginManager;
import com.peltanix.snapdish.social.facebook.Permissions;

import java.util.ArrayList;
import java.util.List;

class FacebookPermissionsListener implements View.OnClickListener {
    final ConnectionFacebookPage page;
    final LinearLayout userLayout;
    final LinearLayout pageLayout;

    FacebookPermissionsListener(ConnectionFacebookPage page, LinearLayout userLayout, LinearLayout pageLayout) {
        this.page = page;
        this.userLayout = userLayout;
        this.pageLayout = pageLayout;
    }

    @Override
    public void onClick(View v) {
        // Registered on the activity's callback manager before the login starts, so the result
        // that comes back through that manager reaches FacebookPermissionCallback.
        LoginManager.getInstance().registerCallback(page.callbackManager,
                new FacebookPermissionCallback(this));

        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add(Permissions.MANAGE_PAGES.getValue());
        permissionNeeds.add(Permissions.PUBLISH_ACTION.getValue());
        LoginManager.getInstance().logInWithPublishPermissions(page, permissionNeeds);
    }
}
