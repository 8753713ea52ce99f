/*
 * Lists the region codes from R.array.country as checkable rows, with the row whose code equals
 * App.region (ignoring case) checked. Each row's tag is its index into regions, and one
 * CountryClickListener per row gets this activity. clearSelection unchecks every row, and
 * getDisplayName turns a code list into readable country names.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * Region picker. The click listener saves the chosen region at once, so back only closes the
 * screen.
 */
public class Country extends BaseActivity {

    /**
     * Region codes from R.array.country; a row's tag is its index here.
     */
    String[] regions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_scrollview);
        setActionBarTitle(getString(R.string.label_region));

        regions = getResources().getStringArray(R.array.country);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        for (int i = 0; i < regions.length; i++) {
            CheckedTextView item = (CheckedTextView) inflater.inflate(R.layout.zzz_choose, content, false);
            // If App.region matches no code, no row starts checked.
            item.setChecked(regions[i].equalsIgnoreCase(App.region));
            item.setText(getDisplayName(regions[i]));
            item.setTag(i);
            // The listener identifies the chosen region through the row's integer tag.
            item.setOnClickListener(new CountryClickListener(this));
            content.addView(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.inflateMenu(menu, R.menu.home_help);
    }

    /**
     * "world" is shown as the worldwide label; a comma-separated entry such as "US,CA" becomes
     * "United States & Canada", as on the settings page.
     */
    private String getDisplayName(String region) {
        if (region.equalsIgnoreCase("WORLD")) {
            return getString(R.string.worldwide);
        }
        String name = "";
        // Each code becomes a Locale with only a country part, whose display name is in the device
        // language; every name is followed by " & ".
        for (String code : region.split(",")) {
            name += new Locale("", code).getDisplayCountry() + " & ";
        }
        // The regex removes only the trailing " & ", so a single code such as "JP" gives "Japan &
        // ", which becomes "Japan".
        return name.replaceAll(" & $", "");
    }

    /**
     * Assumes every child of content is a CheckedTextView, as onCreate adds only those.
     */
    final void clearSelection() {
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            ((CheckedTextView) content.getChildAt(i)).setChecked(false);
        }
    }

}
