/*
 * Offers a list of search radii read from the distance string array, where each entry is a JSON
 * object with a name and an integer dist. The names fill the list view, and the parsed
 * DistanceItems sit in items at the same positions. The item click listener is given this
 * activity.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peltanix.snapdish.libs.Tracking;

import java.util.ArrayList;

import org.json.JSONObject;

public class Distance extends BaseActivity {

    ArrayList<DistanceItem> items = new ArrayList<DistanceItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.distance);

        setActionBarTitle(getString(R.string.radius));

        String[] distance = getResources().getStringArray(R.array.distance);
        // Sized to the resource array so that positions line up with items.
        String[] list = new String[distance.length];
        try {
            int index = 0;
            for (String data : distance) {
                JSONObject item = new JSONObject(data);
                DistanceItem distanceItem = new DistanceItem(this);
                distanceItem.name = item.getString("name");
                distanceItem.dist = item.getInt("dist");
                items.add(distanceItem);
                list[index] = distanceItem.name;
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }

        ListView listview = (ListView) findViewById(R.id.list_selector);
        listview.setAdapter(new ArrayAdapter<String>(this, R.layout.zzz_simple, list));
        listview.setScrollingCacheEnabled(false);
        listview.setOnItemClickListener(new DistanceItemClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.inflateMenu(menu, R.menu.home);
    }

}
