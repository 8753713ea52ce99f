/*
 * Ends the Where screen with RESULT_OK and the Venue stored as the tapped row's tag, returning its
 * name, id and coordinates.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class VenueClickListener implements View.OnClickListener {
    final VenueSearchTask task;

    VenueClickListener(VenueSearchTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("com.peltanix.snapdish.PLACE", ((Venue) v.getTag()).name);
        // Coordinates are multiplied by one million and sent as String extras in Double.toString
        // form, so 35.5 becomes "3.55E7". The tag must be a Venue, as VenueSearchTask sets it.
        intent.putExtra("com.peltanix.snapdish.LAT", new StringBuilder(String.valueOf(((Venue) v.getTag()).lat * 1E06)).toString());
        intent.putExtra("com.peltanix.snapdish.LNG", new StringBuilder(String.valueOf(((Venue) v.getTag()).lng * 1E06)).toString());
        intent.putExtra("com.peltanix.snapdish.FSID", ((Venue) v.getTag()).id);
        this.task.where.setResult(Activity.RESULT_OK, intent);
        this.task.where.finish();
    }
}
