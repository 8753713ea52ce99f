/*
 * Confirm-button handler for the logout dialog. It starts a new LogoutTask, which signs out off
 * the UI thread.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class LogoutDialogListener implements DialogInterface.OnClickListener {
	final Settings settings;
	LogoutDialogListener(Settings settings) {
		this.settings = settings;
	}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        new LogoutTask(settings).execute();
    }
}
