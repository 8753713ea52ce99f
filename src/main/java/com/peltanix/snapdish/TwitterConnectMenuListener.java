/*
 * Sends the chosen Twitter posting type to the server when its menu item is clicked. The success
 * listener stores the type locally and shows the title in the row containing view, and the error
 * listener only shows a toast. The local choice therefore changes only after the server accepts
 * it.
 */
package com.peltanix.snapdish;

import android.view.MenuItem;
import android.view.View;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.social.SocialService;

class TwitterConnectMenuListener implements MenuItem.OnMenuItemClickListener {

    final Connection connection;
    final View view;
    final String type;
    final String title;

    TwitterConnectMenuListener(Connection connection, String type, View view, String title) {
        this.connection = connection;
        this.type = type;
        this.view = view;
        this.title = title;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        ApiClient.INSTANCE.updateServiceType(connection.getRequestTag(),
                new TwitterConnectSuccessListener(this),
                new TwitterConnectErrorListener(this),
                SocialService.TWITTER, type);

        // The click is reported as handled at once, while the request is still pending.
        return true;
    }

}
