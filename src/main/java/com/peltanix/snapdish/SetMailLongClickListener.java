/*
 * A long press on a mail row asks whether to remove that address. The view's Integer tag indexes
 * SetMail.entries, and the yes button passes that entry to RemoveConfirmListener.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.view.View;

class SetMailLongClickListener implements View.OnLongClickListener {
    final SetMail setMail;
    SetMailLongClickListener(SetMail setMail) {
        this.setMail = setMail;
    }

    @Override
    public boolean onLongClick(View v) {
        // Set as soon as the dialog opens, before the user confirms or cancels.
        setMail.hasChanges = true;
        final MailEntry item = setMail.entries.get((Integer)v.getTag());
        new AlertDialog.Builder(setMail)
            .setTitle(R.string.app_name)
            .setMessage(String.format(setMail.getString(R.string.remove), item.name)).setPositiveButton(R.string.yes, new RemoveConfirmListener(this, item))
            .setNegativeButton(R.string.no, new CancelClickListener(this))
            .setCancelable(true).show();

        // Returning false leaves the long press unconsumed, so a normal click may also be
        // delivered.
        return false;
    }
}
