/*
 * Completes a server-side disconnect started by ConnectionMenuListener. It marks the service as
 * disconnected and redraws its row, which is the parent of the menu anchor view the listener kept.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONObject;

class DisconnectSuccessListener implements Response.Listener<JSONObject> {

    final ConnectionMenuListener listener;

    DisconnectSuccessListener(ConnectionMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        listener.connection.setDisconnected(listener.type);
        listener.connection.refreshServiceRow(listener.name, listener.type, (View) listener.view.getParent());
    }
}
