/*
 * Fills the auto-reply screen from the loaded user. The enabled flag and message are stored as the
 * screen's original values, then shown in the toggle and the text input.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.User;

class SetAutoReplyLoadListener implements Response.Listener<User> {
    SetAutoReply reply;

    SetAutoReplyLoadListener(SetAutoReply reply){
        this.reply = reply;
    }

    @Override
    public void onResponse(User user) {
        reply.hideRefreshing();

        // With no auto reply on the user, the stored originals are left as they were, and the
        // toggle and input show those instead.
        if(user.getAutoReply() != null) {
            reply.originalEnabled = user.getAutoReply().isEnabled();
            reply.originalMessage = user.getAutoReply().getMessage();
        }

        reply.autoReplyToggle.setChecked(reply.originalEnabled);
        reply.messageInput.setText(reply.originalMessage);
    }
}
