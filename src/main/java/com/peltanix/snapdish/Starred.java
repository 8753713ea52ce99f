/*
 * Shows the user's starred dishes in a list that can be filtered by genre. onCreate sets up the
 * header, the three genre buttons and a ListView whose adapter wraps the shared items list, then
 * starts a LoadStarredTask. refresh and each genre button start a new task in the same way. The
 * genre buttons act as a three-way toggle: a click stores the choice in genreFilter, restyles all
 * three buttons so only the chosen one looks active, and logs a screen name with Tracker before
 * the reload. waitLayout and waitText are looked up but left hidden.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltanix.snapdish.libs.Tracker;

import java.util.ArrayList;
import java.util.List;

public class Starred extends BaseActivity {

	/**
	 * Side length in pixels for one of three items across the shorter screen edge, after 10dp is
	 * taken off. It is static, so every instance shares the value written by the most recent
	 * onCreate.
	 */
	static int gridItemSize;

    ListView listView;

    StarredAdapter adapter;

    LayoutInflater inflater;

    /**
     * Rows for the list, each a String array; this same list instance is handed to StarredAdapter
     * in onCreate.
     */
    List<String[]> items = new ArrayList<String[]>();

    private LinearLayout emptyView;

    /**
     * Loading overlay and its message text; onCreate hides it and nothing in this class shows it
     * again.
     */
    LinearLayout waitLayout;

    TextView waitText;

    // 0: all, 1: handmade, 2: recipe
    int genreFilter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setContentView must run first, because the findViewById calls below only find views in
        // the inflated layout.
        setContentView(R.layout.starred);
        setupHeader();

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // On a 1080x1920 screen where dpToPx(10) returns 30, this gives (1080 - 30) / 3 = 350 px
        // per item.
        gridItemSize = (Math.min(App.getScreenWidth(), App.getScreenHeight()) - App.dpToPx(10)) / 3;
        ((ImageView) findViewById(R.id.image_header_logo)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.text_header_title)).setText(R.string.starred);
        ((Button) findViewById(R.id.button_header_snap)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.button_header_multi)).setVisibility(View.GONE);

        ((Button) findViewById(R.id.button_genredish_homemade)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_genredish_recipe)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_genredish_all)).setOnClickListener(this);

        // Passes this activity for two parameters, 0, and the items list that the load task
        // shares.
        adapter = new StarredAdapter(this, this, 0,
                items);

    	emptyView = (LinearLayout) findViewById(R.id.empty);
        ((TextView) emptyView.findViewById(R.id.text_empty))
                .setText(R.string.no_updates_yet);

        listView = (ListView) findViewById(R.id.list_view);
        // With an empty view set, the ListView shows the no-updates message while the adapter has
        // no rows and hides it once rows exist.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        waitLayout = (LinearLayout) findViewById(R.id.layout_starred_wait);
        waitLayout.setVisibility(View.GONE);
        waitText = (TextView) waitLayout.findViewById(R.id.text_cmn_wait);
        // The first load runs with genreFilter still 0, so the screen opens on the unfiltered
        // view.
        new LoadStarredTask(this).execute();
    }

    // Refresh
    @Override
    public void refresh() {
        // Reloads with whatever genreFilter is currently selected.
        new LoadStarredTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, so header and shared buttons keep working; the
        // switch below only reacts to the three genre ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_genredish_homemade:
                // Handmade becomes active (on background, white text, filter_on shadow) and the
                // other two go back to the default look; the two other cases follow the same
                // pattern for their own button.
                genreFilter = 1;
                ((Button) findViewById(R.id.button_genredish_homemade)).setBackgroundResource(R.drawable.notice_switch_on);
                ((Button) findViewById(R.id.button_genredish_homemade)).setTextColor(getResources().getColor(R.color.white));
                ((Button) findViewById(R.id.button_genredish_homemade)).setShadowLayer(
                        0.5F, 1, 1, this.getResources().getColor(R.color.filter_on));
                ((Button) findViewById(R.id.button_genredish_recipe)).setBackgroundResource(R.drawable.notice_switch_def);
                ((Button) findViewById(R.id.button_genredish_recipe)).setTextColor(getResources().getColor(R.color.filter_off));
                ((Button) findViewById(R.id.button_genredish_recipe)).setShadowLayer(
                        0.5F, 1, 1, this.getResources().getColor(R.color.white));
                ((Button) findViewById(R.id.button_genredish_all)).setBackgroundResource(R.drawable.notice_switch_def);
                ((Button) findViewById(R.id.button_genredish_all)).setTextColor(getResources().getColor(R.color.filter_off));
                ((Button) findViewById(R.id.button_genredish_all)).setShadowLayer(
                        0.5F, 1, 1, this.getResources().getColor(R.color.white));
                Tracker.trackScreen(this, "Starred - Handmade");
                // The task is created only after genreFilter is updated, so it starts with the new
                // filter value.
                new LoadStarredTask(this).execute();
                break;

            case R.id.button_genredish_recipe:
                // Recipe filter: same restyling, with only the recipe button marked on.
                genreFilter = 2;
                ((Button) findViewById(R.id.button_genredish_homemade)).setBackgroundResource(R.drawable.notice_switch_def);
                ((Button) findViewById(R.id.button_genredish_homemade)).setTextColor(getResources().getColor(R.color.filter_off));
                ((Button) findViewById(R.id.button_genredish_homemade)).setShadowLayer(
                        0.5F, 1, 1, this.getResources().getColor(R.color.white));
                ((Button) findViewById(R.id.button_genredish_recipe)).setBackgroundResource(R.drawable.notice_switch_on);
                ((Button) findViewById(R.id.button_genredish_recipe)).setTextColor(getResources().getColor(R.color.white));
                ((Button) findViewById(R.id.button_genredish_recipe)).setShadowLayer(
                        0.5F, 1, 1, this.getResources().getColor(R.color.filter_on));
                ((Button) findViewById(R.id.button_genredish_all)).setBackgroundResource(R.drawable.notice_switch_def);
                ((Button) findViewById(R.id.button_genredish_all)).setTextColor(getResources().getColor(R.color.filter_off));
                ((Button) findViewById(R.id.button_genredish_all)).setShadowLayer(
                        0.5F, 1, 1, this.getResources().getColor(R.color.white));
                Tracker.trackScreen(this, "Starred - Recipe");
                new LoadStarredTask(this).execute();
                break;

            case R.id.button_genredish_all:
                // Back to no filter; only the all button is marked on.
                genreFilter = 0;
                ((Button) findViewById(R.id.button_genredish_homemade)).setBackgroundResource(R.drawable.notice_switch_def);
                ((Button) findViewById(R.id.button_genredish_homemade)).setTextColor(getResources().getColor(R.color.filter_off));
                ((Button) findViewById(R.id.button_genredish_homemade)).setShadowLayer(
                        0.5F, 1, 1, this.getResources().getColor(R.color.white));
                ((Button) findViewById(R.id.button_genredish_recipe)).setBackgroundResource(R.drawable.notice_switch_def);
                ((Button) findViewById(R.id.button_genredish_recipe)).setTextColor(getResources().getColor(R.color.filter_off));
                ((Button) findViewById(R.id.button_genredish_recipe)).setShadowLayer(
                        0.5F, 1, 1, this.getResources().getColor(R.color.white));
                ((Button) findViewById(R.id.button_genredish_all)).setBackgroundResource(R.drawable.notice_switch_on);
                ((Button) findViewById(R.id.button_genredish_all)).setTextColor(getResources().getColor(R.color.white));
                ((Button) findViewById(R.id.button_genredish_all)).setShadowLayer(
                        0.5F, 1, 1, this.getResources().getColor(R.color.filter_on));
                Tracker.trackScreen(this, "Starred - Genre");
                new LoadStarredTask(this).execute();
                break;

            // Any other id gets only the base-class handling done above.
            default:
                break;
        }
    }

    // Create options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Uses the same menu resource as WithDish, with refresh and settings entries.
        inflater.inflate(R.menu.home_refresh_settings, menu);
        return true;
    }
}
