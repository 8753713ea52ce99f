/*
 * Shows the cuisines linked to one user, whose id comes from the USERID intent extra. The list is
 * backed by the promotions list shared with GenreAdapter. Loading starts in onCreate and runs
 * again with a forced refresh on pull-to-refresh.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.Promotion;

import java.util.ArrayList;
import java.util.List;

public class CuisineList extends BaseActivity {

    String userId;

    GenreAdapter adapter;

    List<Promotion> promotions = new ArrayList<Promotion>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.cuisine_list);
        setTitle(R.string.cuisine);
        // May be null when the extra is missing; it is passed unchanged to getCuisinesForUser.
        userId = getIntent().getStringExtra("com.peltanix.snapdish.USERID");

        ListView listView = (ListView) findViewById(R.id.list_data);
        adapter = new GenreAdapter(this, App.getInstance(), promotions);
        // The no-update layout shows while promotions is empty.
        listView.setEmptyView(findViewById(R.id.layout_no_update));
        listView.setAdapter(adapter);

        setupDefaultPullToRefresh();
        loadUserCuisines(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return inflateMenu(menu, R.menu.refresh_home_settings_help);
    }

    @Override
    public boolean onRefreshRequested() {
        loadUserCuisines(true);
        return true;
    }

    public void loadUserCuisines(boolean forceRefresh) {
        // Offline, only a connection toast is shown and the wait state is never started.
        if (!App.isNetworkConnected()) {
            Toast.makeText(this, R.string.error_connection, Toast.LENGTH_LONG).show();
        } else {
            showRefreshing();
            ApiClient.INSTANCE.getCuisinesForUser(getRequestTag(), new CuisineListListener(this), new CuisineListErrorListener(this), forceRefresh, userId);
        }
    }

    /**
     * Ends the loading state that loadUserCuisines started.
     */
    void hideLoading() {
        hideRefreshing();
    }
}
