/*
 * Handles the retry button of FacebookPageCallback's dialog by calling the page's
 * onMultiButtonSelected again.
 */
package com.peltanix.snapdish.connection;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener {

    final FacebookPageCallback callback;

    RetryListener(FacebookPageCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.callback.page.onMultiButtonSelected();
    }
}
