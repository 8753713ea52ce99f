/*
 * Forwards a tap to Where.onBackPressed, so the view acts exactly like the system back key.
 */
package com.peltanix.snapdish;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final Where where;

    BackClickListener(Where where) {
        this.where = where;
    }

    @Override
    public void onClick(View v) {
        this.where.onBackPressed();
    }
}
