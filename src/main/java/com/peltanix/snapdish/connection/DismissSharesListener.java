/*
 * Handles the cancel button of OpenGraphDialogCallback's permission-denied dialog. It unchecks the
 * resnap and yummy share toggles in the configuration's view, pauses with Utils.sleep(500) and
 * then dismisses the configuration.
 */
package com.peltanix.snapdish.connection;

import android.content.DialogInterface;
import android.widget.CheckedTextView;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Utils;

class DismissSharesListener implements DialogInterface.OnClickListener {

    final OpenGraphDialogCallback callback;

    DismissSharesListener(OpenGraphDialogCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CheckedTextView ctv = (CheckedTextView) this.callback.listener.configuration.getView().findViewById(R.id.oga_share_resnap);
        ctv.setChecked(false);
        // invalidate() asks for a redraw so the toggle can show its unchecked state.
        ctv.invalidate();
        ctv = (CheckedTextView) this.callback.listener.configuration.getView().findViewById(R.id.oga_share_yummy);
        ctv.setChecked(false);
        ctv.invalidate();
        Utils.sleep(500);
        this.callback.listener.configuration.dismiss();
    }
}
