/*
 * Closes the auto-reply screen with a cancelled result when the dialog's cancel button is pressed,
 * then dismisses the dialog.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.DialogInterface;

class SetAutoReplyCancelListener implements DialogInterface.OnClickListener {
    SetAutoReply reply;

    SetAutoReplyCancelListener(SetAutoReply reply) {
        this.reply = reply;
    }

    public void onClick(DialogInterface dialog, int id) {
        reply.setResult(Activity.RESULT_CANCELED);
        reply.finish();
        dialog.dismiss();
    }
}
