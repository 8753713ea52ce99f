/*
 * Click listener for the login dialog. It opens Welcome from the settings activity that the
 * PreferenceChangeHandler holds.
 */
package com.peltanix.snapdish.daydream;

import android.content.DialogInterface;
import android.content.Intent;

import com.peltanix.snapdish.Welcome;

/**
 * Handles the positive button of the login prompt: sends the signed-out user to the welcome
 * screen, where the app's log-in starts.
 */
class LoginDialogListener implements DialogInterface.OnClickListener {

    final PreferenceChangeHandler preferenceHandler;

    LoginDialogListener(final PreferenceChangeHandler preferenceHandler) {
        this.preferenceHandler = preferenceHandler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The button index is not checked, so every button this listener is attached to opens
        // Welcome; the dialog is not dismissed here.
        preferenceHandler.settingsActivity.startActivity(new Intent(preferenceHandler.settingsActivity, Welcome.class));
    }
}
