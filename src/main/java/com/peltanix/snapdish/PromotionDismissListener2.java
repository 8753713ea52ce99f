package com.peltanix.snapdish;

import android.content.DialogInterface;

class PromotionDismissListener2 implements DialogInterface.OnClickListener {
    final PromotionActivity activity;

    PromotionDismissListener2(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing through the negative button also turns uploading off.
        activity.uploadEnabled = false;
    }
}
