/*
 * Handles agreement in the upload confirmation dialog. It enables uploading, shows the upload item
 * in place of the multi item, then triggers the upload item.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.view.MenuItem;

class PromotionUploadConfirmListener implements DialogInterface.OnClickListener {
    final PromotionActivity activity;

    PromotionUploadConfirmListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.uploadEnabled = true;

        MenuItem upload = activity.menu.findItem(R.id.menu_upload);
        MenuItem multi = activity.menu.findItem(R.id.menu_multi);
        // Visibility is swapped only when both items exist in the current menu.
        if (upload != null && multi != null) {
            upload.setVisible(true);
            multi.setVisible(false);
        }
        // Runs the upload item's action as if it had been tapped, with no flags.
        activity.menu.performIdentifierAction(R.id.menu_upload, 0);
    }
}
