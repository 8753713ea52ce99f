/*
 * Responds to a tap on a service row. A connected service shows its menu, anchored on the row's
 * check image, and an unconnected one starts that service's connection activity.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.libs.Tracking;

class ConnectionToggleClickListener implements View.OnClickListener {

    final Connection connection;

    ConnectionToggleClickListener(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onClick(View view) {
        ConnectionTag tag = (ConnectionTag) view.getTag();
        try {
            // Any exception from reading the tag or the state is logged, and the tap then has no
            // further effect.
            if (connection.connectionStates.get(tag.type)) {
                connection.showServiceMenu(tag.name, tag.type, view.findViewById(R.id.image_check));
            } else {
                App.startConnectionActivity(connection, tag.type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
