/*
 * Negative-button handler for the remove-address dialog. It does nothing, so the dialog just
 * closes and the entry is kept.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final SetMailLongClickListener parent;
    CancelClickListener(SetMailLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
