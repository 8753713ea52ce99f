/*
 * Handles the retry button of OpenGraphDialogCallback's dialog by clicking button_got_it in the
 * configuration's view, so retry runs whatever listener that button has.
 */
package com.peltanix.snapdish.connection;

import android.content.DialogInterface;

import com.peltanix.snapdish.R;

class GotItListener implements DialogInterface.OnClickListener {

    final OpenGraphDialogCallback callback;

    GotItListener(OpenGraphDialogCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.callback.listener.configuration.getView().findViewById(R.id.button_got_it).performClick();
    }
}
