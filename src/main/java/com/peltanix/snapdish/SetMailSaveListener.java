/*
 * Has the mail screen save its changes and finish when save is pressed, then dismisses the dialog.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class SetMailSaveListener implements DialogInterface.OnClickListener {
    SetMail mail;

    SetMailSaveListener(SetMail mail) {
        this.mail = mail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mail.saveAndFinish();
        dialog.dismiss();
    }
}
