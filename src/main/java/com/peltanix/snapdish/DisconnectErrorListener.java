/*
 * Reports a failed service disconnect started by ConnectionMenuListener. After the base class
 * handles the error, a long toast is shown; the service row is not refreshed here.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class DisconnectErrorListener extends ErrorLogListener {

    final ConnectionMenuListener listener;

    DisconnectErrorListener(ConnectionMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        Toast.makeText(listener.connection, R.string.error_connection, Toast.LENGTH_LONG).show();
    }
}
