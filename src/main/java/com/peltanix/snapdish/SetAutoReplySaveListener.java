/*
 * Saves the auto reply when the dialog's save button is pressed, then dismisses the dialog.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class SetAutoReplySaveListener implements DialogInterface.OnClickListener {
    SetAutoReply reply;

    SetAutoReplySaveListener(SetAutoReply reply) {
        this.reply = reply;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        reply.saveAutoReply();
        dialog.dismiss();
    }
}
