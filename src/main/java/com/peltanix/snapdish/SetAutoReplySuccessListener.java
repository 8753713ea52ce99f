/*
 * Hides the refresh indicator and closes the auto-reply screen once the save request succeeds. The
 * response body is not read.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;

import org.json.JSONObject;

class SetAutoReplySuccessListener implements Response.Listener<JSONObject> {
    SetAutoReply reply;

    SetAutoReplySuccessListener(SetAutoReply reply) {
        this.reply = reply;
    }

    @Override
    public void onResponse(JSONObject response) {
        reply.hideRefreshing();
        reply.finish();
    }
}
