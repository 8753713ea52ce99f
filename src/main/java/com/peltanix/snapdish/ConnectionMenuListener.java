/*
 * Handles the choice made in a connected service's popup menu on the Connection screen. The edit
 * item opens the settings screen for facebook or evernote. Any other item disconnects the service.
 * For rcpblg the disconnect is only local, while other types go through ApiClient with
 * DisconnectSuccessListener and DisconnectErrorListener, which read this object's connection,
 * type, name and view back when the request ends. Evernote also logs out of its local session
 * right away and refreshes the row without waiting for the server.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.evernote.client.android.EvernoteSession;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.connection.ConnectionEvernote;
import com.peltanix.snapdish.connection.ConnectionFacebookPage;
import com.peltanix.snapdish.libs.EvernoteConfig;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.ui.MenuItemSelectListener;

class ConnectionMenuListener implements MenuItemSelectListener {

    final Connection connection;
    final String type;
    final String name;
    /**
     * The menu's anchor view inside the service row; its parent is the row that refreshServiceRow
     * redraws.
     */
    final View view;

    ConnectionMenuListener(Connection connection, String type, String name, View view) {
        this.connection = connection;
        this.type = type;
        this.name = name;
        this.view = view;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                // For types other than facebook and evernote, the edit item does nothing.
                if (type.equals("facebook")) {
                    Intent facebook = new Intent(connection, ConnectionFacebookPage.class);
                    connection.startActivity(facebook);
                } else if (type.equals("evernote")) {
                    Intent intent = new Intent(connection, ConnectionEvernote.class);
                    connection.startActivity(intent);
                }
                break;
            // Every item other than menu_edit is treated as a disconnect.
            default:
                if ("rcpblg".equals(type)) {
                    connection.setDisconnected(type);
                    connection.refreshServiceRow(name, type, (View) view.getParent());
                } else {
                    // Both listeners keep a reference to this object, so the row is refreshed from
                    // its fields when the response arrives.
                    ApiClient.INSTANCE.disconnectService(connection.getRequestTag(), new DisconnectSuccessListener(this), new DisconnectErrorListener(this), type);
                    if (type.equals("evernote")) {
                        try {
                            // If getting or logging out of the session throws, the error is logged
                            // and the row is left for the server response listeners to update.
                            EvernoteSession evernote = EvernoteSession.getInstance(connection, "YOUR_EVERNOTE_CONSUMER_KEY", "YOUR_EVERNOTE_CONSUMER_SECRET", EvernoteConfig.EVERNOTE_SERVICE, false);
                            evernote.logOut(connection);
                            connection.setDisconnected(type);
                            connection.refreshServiceRow(name, type, (View) view.getParent());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Tracking.logException(e);
                        }
                    }
                }
        }

        // The item is reported as handled in every branch.
        return true;

    }
}
