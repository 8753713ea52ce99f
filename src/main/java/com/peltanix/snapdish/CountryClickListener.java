/*
 * Makes the tapped country row the only checked one and stores its region both in App.region and
 * in the session preferences under region.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.CheckedTextView;

class CountryClickListener implements View.OnClickListener {

    final Country country;

    CountryClickListener(Country country) {
        this.country = country;
    }

    @Override
    public void onClick(View v) {
        // remove previous selection
        country.clearSelection();

        // select new one
        CheckedTextView selected = (CheckedTextView) v;
        selected.setChecked(true);

        // get selected region name
        App.region = country.regions[(Integer) v.getTag()];

        App.getSessionEditor().putString("region", App.region).commit();
    }
}
