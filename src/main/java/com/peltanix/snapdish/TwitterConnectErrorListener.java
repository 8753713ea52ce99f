/*
 * Handles a failed Twitter option update from TwitterConnectMenuListener. The base class handles
 * the error, then a long connection-error toast appears unless the Connection activity is
 * destroyed. The option label is left unchanged.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class TwitterConnectErrorListener extends ErrorLogListener {

    final TwitterConnectMenuListener menuListener;

    TwitterConnectErrorListener(TwitterConnectMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (!menuListener.connection.destroyed)
            Toast.makeText(menuListener.connection, R.string.error_connection, Toast.LENGTH_LONG).show();
    }

}
