/*
 * Closes the mail settings screen with a cancelled result when cancel is pressed, then dismisses
 * the dialog.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.DialogInterface;

class SetMailCancelListener implements DialogInterface.OnClickListener {
    SetMail mail;

    SetMailCancelListener(SetMail mail) {
        this.mail = mail;
    }

    public void onClick(DialogInterface dialog, int id) {
        mail.setResult(Activity.RESULT_CANCELED);
        mail.finish();
        dialog.dismiss();
    }
}
