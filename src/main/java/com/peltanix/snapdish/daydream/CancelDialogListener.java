/*
 * Negative-button handler for the login prompt shown by PreferenceChangeHandler; it keeps that
 * handler but does nothing when clicked.
 */
package com.peltanix.snapdish.daydream;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final PreferenceChangeHandler preferenceHandler;

    CancelDialogListener(final PreferenceChangeHandler preferenceHandler) {
        this.preferenceHandler = preferenceHandler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
