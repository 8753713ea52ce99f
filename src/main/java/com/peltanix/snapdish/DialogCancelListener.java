/*
 * Dialog button handler for the settings screen that does nothing, so pressing it only closes the
 * dialog.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final Settings settings;
	DialogCancelListener(Settings settings) {
		this.settings = settings;
	}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel
    }
}
