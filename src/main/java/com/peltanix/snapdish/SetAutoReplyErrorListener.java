/*
 * Handles an auto-reply request error. The base class logs it, then a long connection-error toast
 * is shown and the refresh indicator is hidden.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class SetAutoReplyErrorListener extends ErrorLogListener {
    SetAutoReply reply;

    SetAutoReplyErrorListener(SetAutoReply reply) {
        this.reply = reply;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        Toast.makeText(reply, R.string.error_connection, Toast.LENGTH_LONG).show();
        reply.hideRefreshing();
    }
}
