/*
 * Turns off uploading on the promotion screen when the disagree button of its dialog is pressed.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class PromotionDisagreeListener implements DialogInterface.OnClickListener {
    final PromotionActivity activity;

    PromotionDisagreeListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.uploadEnabled = false;
    }
}
