/*
 * Confirm-button handler for a dialog: it dismisses the dialog, then finishes the activity given
 * at construction, whatever button index arrives.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Yes" of the exit confirmation: closes the screen that asked, which leaves the app from its
 * first screen.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {

    final Activity parent;

    ExitDialogListener(Activity parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.finish();
    }
}
