/*
 * Lists the signed-in user's dish history. Each load requests up to 500 HISTORY dishes for
 * App.userId through HistoryDishesListener and HistoryErrorListener. The pull-to-refresh indicator
 * and a separate wait layout are shown while loading.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class History extends BaseActivity {

	static final int iconSize = App.dpToPx(72);

	ArrayList<HistoryItem> dishes = new ArrayList<HistoryItem>();
	HistoryDishAdapter adapter;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	private LinearLayout waitLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.history);
		setTitle(R.string.history);

		LinearLayout errorView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cmn_error, null);
		
		adapter = new HistoryDishAdapter(this, this, dishes);

		ListView listView = (ListView) findViewById(R.id.list_history);
		listView.setEmptyView(errorView);
		listView.setAdapter(adapter);
		waitLayout = (LinearLayout) findViewById(R.id.layout_history_wait);
		waitLayout.setVisibility(View.GONE);

		setupDefaultPullToRefresh();
		
		loadDishes(false);
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// The list is reloaded on start only when Utils.consumeRemoveFlag returns true.
		if (Utils.consumeRemoveFlag()) {
			loadDishes(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return inflateMenu(menu, R.menu.refresh_home_settings_help);
	}

	@Override
	public boolean onRefreshRequested() {
		loadDishes(true);
		
		return true;
	}

	/**
	 * When offline, only a toast is shown and no request is made. addTimestamp is false for the
	 * first load in onCreate and true for refreshes and flag-driven reloads.
	 */
	private void loadDishes(boolean addTimestamp) {
		// show loading for history layout
		if (!App.isNetworkConnected()) {
			Toast.makeText(this, R.string.error_connection, Toast.LENGTH_LONG).show();
		}
		else {
			showRefreshing();
			
			ApiClient.INSTANCE.getDishes(getRequestTag(), new HistoryDishesListener(this), new HistoryErrorListener(this),
					addTimestamp, ApiClient.DishResultsType.HISTORY,
					App.userId, null,
					500, null, null);
		}
	}
	
	@Override
	public void showRefreshing() {
		super.showRefreshing();
		
		waitLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hideRefreshing() {
		super.hideRefreshing();
		
		waitLayout.setVisibility(View.GONE);
	}
}
