/*
 * Dialog button handler that calls WithWhom.saveAndFinish and then dismisses the dialog, whichever
 * button it is attached to.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class RetryDialogListener implements android.content.DialogInterface.OnClickListener {

    final WithWhom whom;

    RetryDialogListener(WithWhom whom) {
        this.whom = whom;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        whom.saveAndFinish();
        dialog.dismiss();
    }

}
