/*
 * Turns off uploading on the promotion screen when the dialog it is attached to is cancelled.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class PromotionCancelListener implements DialogInterface.OnCancelListener {
    final PromotionActivity activity;

    PromotionCancelListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.uploadEnabled = false;
    }
}
