package com.peltanix.snapdish;

import android.content.DialogInterface;

/**
 * A button handler that does nothing; the dialog closes by itself when the button is pressed.
 */
class AccountNoopDialogListener implements DialogInterface.OnClickListener
{
    final FragmentAccount owner;

    AccountNoopDialogListener(FragmentAccount owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        /* We don't do anything, just let Dialog close automatically */
    }
}
