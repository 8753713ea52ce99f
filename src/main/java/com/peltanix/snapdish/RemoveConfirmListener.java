/*
 * Confirm-button handler that removes the chosen mail entry from SetMail's list.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final SetMailLongClickListener parent;
    final MailEntry item;

    RemoveConfirmListener(SetMailLongClickListener parent, MailEntry item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
         // The entry is removed before refreshList, so the redrawn rows show only the remaining
         // entries.
         parent.setMail.entries.remove(item);
         parent.setMail.refreshList();
    }
}
