/*
 * Handles the cancel button of the permission-denied dialog that FacebookPageCallback shows. It
 * unchecks both share toggles in the page's ogaFragment and closes the page with RESULT_OK.
 */
package com.peltanix.snapdish.connection;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckedTextView;

import com.peltanix.snapdish.R;

class CancelShareListener implements DialogInterface.OnClickListener {

    final FacebookPageCallback callback;


    CancelShareListener(FacebookPageCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ((CheckedTextView) this.callback.page.ogaFragment.getView().findViewById(R.id.oga_share_resnap)).setChecked(false);
        ((CheckedTextView) this.callback.page.ogaFragment.getView().findViewById(R.id.oga_share_yummy)).setChecked(false);
        this.callback.page.setResult(Activity.RESULT_OK);
        this.callback.page.finish();
    }
}
