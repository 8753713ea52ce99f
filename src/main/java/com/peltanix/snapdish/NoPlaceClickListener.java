/*
 * Ends the Where screen with RESULT_OK and the localized no-place label as the place. It uses zero
 * coordinates and an empty venue id, the same extras layout as ConfirmPlaceClickListener.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class NoPlaceClickListener implements View.OnClickListener {
    final Where where;

    NoPlaceClickListener(Where where) {
        this.where = where;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("com.peltanix.snapdish.PLACE", this.where.getString(R.string.no_place));
        intent.putExtra("com.peltanix.snapdish.LAT", 0.0f);
        intent.putExtra("com.peltanix.snapdish.LNG", 0.0f);
        intent.putExtra("com.peltanix.snapdish.FSID", "");
        this.where.setResult(Activity.RESULT_OK, intent);
        this.where.finish();
    }
}
