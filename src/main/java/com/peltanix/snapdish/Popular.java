/*
 * Shows a ranked list of popular dishes or recipes, chosen by the TYPE extra, for a daily, weekly
 * or monthly period and a country picked on the Country screen. Every reload goes through
 * loadItems, which cancels any running PopularLoadTask before starting a new one, so at most one
 * load started here is active. The task receives this activity, and items is the list the adapter
 * draws from. onPause cancels an unfinished load and marks it for restart in onResume, while
 * onDestroy cancels and drops the list, adapter and view.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.peltanix.snapdish.libs.Tracker;

import java.util.ArrayList;
import java.util.List;

public class Popular 
extends BaseActivity {
	
	/**
	 * The last load started, which stays set after it ends. cancelLoad can therefore cancel a task
	 * that has already finished, and AsyncTask treats that as a no-op.
	 */
	private PopularLoadTask       	loadTask;
	/**
	 * True only when onPause cut short a load that was still running. Every new load clears it.
	 */
	private boolean               	reloadOnResume;
	/**
	 * Backing list handed to the adapter in onCreate. onDestroy clears it and sets it to null.
	 */
	List<String[]>                	items;
	List<String[]>					extraItems;
	PopularAdapter               	adapter;
	ListView                        listView;
	LinearLayout					emptyView;
	LinearLayout					waitLayout;
	TextView						waitText;
    String							period, listType;
	/**
	 * Static, so all instances share the width from the latest onCreate. For example, a 720x1280
	 * screen where 10dp is 20px gives (720-20)/3 = 233 after integer division.
	 */
	static int						thumbWidth;
    
	public Popular() {
		super();
		items 		 = new ArrayList<String[]>();
		extraItems 	 = new ArrayList<String[]>();
		// Default period. onCreate replaces listType with the intent extra.
		period 		 = "daily";
		listType     = "POPULAR";
	}

	/* Activity life
	 *---------------------------------------------------*/
	@Override
	public void onCreate(
		Bundle savedInstanceState
	) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.popular);
		initCommonViews();
		// three thumbnails per row across the shorter screen side
		thumbWidth = (Math.min(App.getScreenWidth(), App.getScreenHeight()) - App.dpToPx(10)) / 3;
		
		// params
		listType = getIntent().getStringExtra("com.peltanix.snapdish.TYPE");
		
		// header
		(	(ImageView)	findViewById(R.id.image_header_logo)).setVisibility(View.GONE);
		// Any listType other than RECIPE, including the POPULAR default, gets the dishes title.
		if (listType.equals("RECIPE")) {
			(	(TextView)	findViewById(R.id.text_header_title)).setText(R.string.popular_recipes);
	    	
		} else {
			(	(TextView)	findViewById(R.id.text_header_title)).setText(R.string.popular_dishes);
		}
		(	(Button) 	findViewById(R.id.button_header_snap)).setVisibility(View.GONE);
		
		// The shared header button becomes a 32dp country picker that opens Country for a result.
		Button countryButton = (Button) findViewById(R.id.button_header_multi);
			   countryButton.setVisibility(View.VISIBLE);
			   countryButton.setBackgroundResource(R.drawable.btn_country);
			   countryButton.setText("");
			   countryButton.getLayoutParams().width = App.dpToPx(32);
			   countryButton.setOnClickListener(this);
		
        ((Button) findViewById(R.id.button_popular_daily)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_popular_weekly)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_popular_monthly)).setOnClickListener(this);
    	
	    // The adapter holds the items list itself, so clearing items and calling
	    // notifyDataSetChanged updates the rows.
	    adapter 			= new PopularAdapter(this, this, 0, items);
		emptyView 			= (LinearLayout) findViewById(R.id.empty);
	    listView 			= (ListView) findViewById(R.id.list_view);
	    // The ListView shows emptyView whenever the adapter has no rows.
	    listView.setEmptyView(emptyView);
	    listView.setAdapter(adapter);
	    
		// Image loads keep running during normal scrolling (false) and pause during flings (true).
		PauseOnScrollListener listener = new PauseOnScrollListener(
			ImageLoader.getInstance(), 
			false, true
		);
	    listView.setOnScrollListener(listener);
		
		waitLayout 			= (LinearLayout) findViewById(R.id.layout_popular_wait);
		waitLayout.setVisibility(View.GONE);
		waitText 			= (TextView) waitLayout.findViewById(R.id.text_cmn_wait);
		
	    loadItems();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home_refresh_settings, menu);
		return true;
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The screen name is built from type and period. For example, RECIPE and weekly give
    	// "Popular recipe - weekly".
    	Tracker.trackView(this, "Popular "+listType.toLowerCase()+" - "+period);
    	// Reloads only when onPause cut a load short, so a list that finished loading is kept as
    	// it is.
    	if (reloadOnResume) {
    		loadItems();
    	}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any running load is cancelled when the screen leaves the foreground; onResume starts
        // a new one.
        reloadOnResume = loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING;
        cancelLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoad();
        // The adapter is detached before items is cleared and nulled, so the ListView no longer
        // reads from the list.
        listView.setAdapter(null);
        adapter 			= null;
	    items.clear();
	    items               = null;
        listView            = null;
    }

	@Override
	public void refresh() {
		loadItems();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		
			case R.id.button_header_multi:
				intent = new Intent(this, Country.class);
				// The request code is this button's id, which onActivityResult matches.
				startActivityForResult(intent, R.id.button_header_multi);
				break;
			case R.id.button_popular_daily:
				// The period is set before reloading so the new load runs with it. The chosen
				// button gets the on background, white text and filter_on shadow, and the other
				// two get the default look.
				period = "daily";
				
				((Button) findViewById(R.id.button_popular_daily)).setBackgroundResource(R.drawable.notice_switch_on);
				((Button) findViewById(R.id.button_popular_daily)).setTextColor(getResources().getColor(R.color.white));
				((Button) findViewById(R.id.button_popular_daily)).setShadowLayer(0.5f, 1.0f, 1.0f, getResources().getColor(R.color.filter_on));
				((Button) findViewById(R.id.button_popular_weekly)).setBackgroundResource(R.drawable.notice_switch_def);
				((Button) findViewById(R.id.button_popular_weekly)).setTextColor(getResources().getColor(R.color.filter_off));
				((Button) findViewById(R.id.button_popular_weekly)).setShadowLayer(0.5f, 1.0f, 1.0f, getResources().getColor(R.color.white));
				((Button) findViewById(R.id.button_popular_monthly)).setBackgroundResource(R.drawable.notice_switch_def);
				((Button) findViewById(R.id.button_popular_monthly)).setTextColor(getResources().getColor(R.color.filter_off));
				((Button) findViewById(R.id.button_popular_monthly)).setShadowLayer(0.5f, 1.0f, 1.0f, getResources().getColor(R.color.white));
				
				loadItems();
				break;
			case R.id.button_popular_weekly:
				// Same restyling as daily, with weekly as the selected button.
				period = "weekly";
				
				((Button) findViewById(R.id.button_popular_daily)).setBackgroundResource(R.drawable.notice_switch_def);
				((Button) findViewById(R.id.button_popular_daily)).setTextColor(getResources().getColor(R.color.filter_off));
				((Button) findViewById(R.id.button_popular_daily)).setShadowLayer(0.5f, 1.0f, 1.0f, getResources().getColor(R.color.white));
				((Button) findViewById(R.id.button_popular_weekly)).setBackgroundResource(R.drawable.notice_switch_on);
				((Button) findViewById(R.id.button_popular_weekly)).setTextColor(getResources().getColor(R.color.white));
				((Button) findViewById(R.id.button_popular_weekly)).setShadowLayer(0.5f, 1.0f, 1.0f, getResources().getColor(R.color.filter_on));
				((Button) findViewById(R.id.button_popular_monthly)).setBackgroundResource(R.drawable.notice_switch_def);
				((Button) findViewById(R.id.button_popular_monthly)).setTextColor(getResources().getColor(R.color.filter_off));
				((Button) findViewById(R.id.button_popular_monthly)).setShadowLayer(0.5f, 1.0f, 1.0f, getResources().getColor(R.color.white));
				loadItems();
				break;
			case R.id.button_popular_monthly:
				// Same restyling as daily, with monthly as the selected button.
				period = "monthly";
				
				((Button) findViewById(R.id.button_popular_daily)).setBackgroundResource(R.drawable.notice_switch_def);
				((Button) findViewById(R.id.button_popular_daily)).setTextColor(getResources().getColor(R.color.filter_off));
				((Button) findViewById(R.id.button_popular_daily)).setShadowLayer(0.5f, 1.0f, 1.0f, getResources().getColor(R.color.white));
				((Button) findViewById(R.id.button_popular_weekly)).setBackgroundResource(R.drawable.notice_switch_def);
				((Button) findViewById(R.id.button_popular_weekly)).setTextColor(getResources().getColor(R.color.filter_off));
				((Button) findViewById(R.id.button_popular_weekly)).setShadowLayer(0.5f, 1.0f, 1.0f, getResources().getColor(R.color.white));
				((Button) findViewById(R.id.button_popular_monthly)).setBackgroundResource(R.drawable.notice_switch_on);
				((Button) findViewById(R.id.button_popular_monthly)).setTextColor(getResources().getColor(R.color.white));
				((Button) findViewById(R.id.button_popular_monthly)).setShadowLayer(0.5f, 1.0f, 1.0f, getResources().getColor(R.color.filter_on));
				loadItems();
				break;
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
				case R.id.button_header_multi:
					if (resultCode == RESULT_OK) {
					    // Only a RESULT_OK from the country screen empties the list at once, so
					    // old rows are not shown while the new load runs. A cancelled pick leaves
					    // the list untouched.
					    items.clear();
					    adapter.notifyDataSetChanged();
					    loadItems();
					}
					break;
				default:
					// Any other request code goes to BaseActivity.
					super.onActivityResult(requestCode, resultCode, data);
					break;
					
			}
	}
	
	/* Utilities
 	 *---------------------------------------------------*/
 	private void loadItems() {
       // A cancelled AsyncTask does not run onPostExecute, so a previous load for another period
       // or country cannot finish over the new one.
       cancelLoad();
       // A fresh load is starting, so nothing is left for onResume to restart.
       reloadOnResume = false;
       loadTask = new PopularLoadTask(this);
       loadTask.execute();
    }

    private void cancelLoad() {
        if (loadTask != null) {
            // Passing true interrupts the worker thread if the task is running. Before the first
            // load the field is null and nothing happens.
            loadTask.cancel(true);
        }
    }

}
