/*
 * Ends the Where screen with RESULT_OK and the localized home label as the chosen place, with zero
 * coordinates and an empty venue id.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmPlaceClickListener implements View.OnClickListener {
    final Where where;

    ConfirmPlaceClickListener(Where where) {
        this.where = where;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("com.peltanix.snapdish.PLACE", this.where.getString(R.string.home));
        // Coordinates go as float extras here, while VenueClickListener sends them as strings
        // scaled by one million.
        intent.putExtra("com.peltanix.snapdish.LAT", 0.0f);
        intent.putExtra("com.peltanix.snapdish.LNG", 0.0f);
        intent.putExtra("com.peltanix.snapdish.FSID", "");
        this.where.setResult(Activity.RESULT_OK, intent);
        this.where.finish();
    }
}
