/*
 * Starts a new AccountLogoutTask for the owning account fragment each time the logout dialog
 * reports a click on the button it is attached to.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

/**
 * Positive button of the account tab's logout dialog; runs the logout task.
 */
class AccountLogoutDialogListener implements DialogInterface.OnClickListener
{
    final FragmentAccount owner;

    AccountLogoutDialogListener(FragmentAccount owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog and the which value are ignored, and every click starts a fresh task for the
        // owner.
        new AccountLogoutTask(owner).execute();
    }
}
