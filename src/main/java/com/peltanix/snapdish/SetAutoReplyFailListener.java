/*
 * Handles a failed auto-reply request. After the base class logs the error, it hides the refresh
 * indicator and then shows a long connection-error toast.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class SetAutoReplyFailListener extends ErrorLogListener {
    SetAutoReply reply;

    SetAutoReplyFailListener(SetAutoReply reply) {
        this.reply = reply;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        reply.hideRefreshing();
        Toast.makeText(reply, R.string.error_connection, Toast.LENGTH_LONG).show();
    }
}
