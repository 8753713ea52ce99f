/*
 * Starts the password-reset request when the keyboard's send action fires on the watched text
 * field.
 */
package com.peltanix.snapdish;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ForgotEditorActionListener implements TextView.OnEditorActionListener
{
    final Forgot owner;

    ForgotEditorActionListener(Forgot owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        /* continue when "send" was pressed on keyboard */
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            owner.sendPasswordReset();
        }
        // Returning true reports every editor action as handled, so none of them gets the
        // TextView's default handling.
        return true;
    }
}
