/*
 * Lists categories of official accounts with follow buttons, loaded through
 * ApiClient.getOfficialCategories into the categories list shared with the adapter. Results come
 * back through OfficialCategoriesListener or OfficialErrorListener, and pull-to-refresh asks for a
 * refreshed fetch. During signup, an extra Next action opens the community guideline summary in
 * Documents, with the file chosen by language. Each resume asks FollowButton to refresh the follow
 * status of every listed user.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.OfficialCategory;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.ArrayList;
import java.util.List;

public class OfficialAccount extends BaseActivity{

    OfficialCategoryAdapter adapter;
    ListView listView;
    
    static int iconSize = App.dpToPx(48);
    int rowHeight = App.dpToPx(60);
    private View errorView;
    private View loadingView;

    /**
     * Shared with the adapter, which receives this list in onCreate; updateEmptyView and the
     * refresh indicators check whether it is empty.
     */
    ArrayList<OfficialCategory> categories = new ArrayList<OfficialCategory>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.official_account);
        setActionBarTitle(getString(R.string.official_accounts));
        errorView = findViewById(R.id.error);
        errorView.setVisibility(View.GONE);
        loadingView = findViewById(R.id.loading_indicator);
        adapter = new OfficialCategoryAdapter(this, this, categories);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        setupDefaultPullToRefresh();
        loadCategories();
    }
    
    @Override
    public void onResume() {
        super.onResume ();
        // With no categories loaded yet, as on the first resume, this loop posts nothing.
        for (OfficialCategory categori : categories) {
            FollowButton.postStatusUpdate(categori.getOfficialUsers(), new OfficialFollowRefreshListener(this));
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (App.signup) {
            addMultiItemWithIcon(menu, R.string.next, R.drawable.ic_action_forward);
        }
        // During signup the menu gets the Next item plus only the refresh menu; otherwise it uses
        // refresh_home_settings_help.
        return inflateMenu(menu, App.signup ? R.menu.refresh : R.menu.refresh_home_settings_help);
    }

    @Override
    public boolean onRefreshRequested() {
        fetchCategories(true);
        return true;
    }

    @Override
    public boolean onMultiButtonSelected() {
        Intent intent = new Intent(this, Documents.class);
        intent.putExtra("com.peltanix.snapdish.TITLE", getString(R.string.community_guideline));
        // Japanese gets its own guideline file; every other language uses the default summary.
        if (App.language.equalsIgnoreCase("ja")) {
            intent.putExtra("com.peltanix.snapdish.BODY", "guideline-summary-ja.html");
        } else {
            intent.putExtra("com.peltanix.snapdish.BODY", "guideline-summary.html");
        }
        startActivity(intent);
        return true;
    }

    private void loadCategories() {
        // The first load passes false for refresh; pull-to-refresh passes true.
        fetchCategories(false);
    }

    private void fetchCategories(boolean refresh) {
        // When offline, only a toast appears and no refreshing state is shown.
        if (!App.isNetworkConnected()) {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
        } else {
            showRefreshing();
            ApiClient.INSTANCE.getOfficialCategories(screenName, createSuccessListener(), createErrorListener(), refresh);
        }
    }

    private Response.Listener<List<OfficialCategory>> createSuccessListener() {
        return new OfficialCategoriesListener(this);
    }

    private Response.ErrorListener createErrorListener() {
        return new OfficialErrorListener(this);
    }

   final void updateEmptyView() {
        // Shows the error view only when no category is loaded.
        errorView.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
    }
   
   @Override
   public void showRefreshing() {
       // The full loading indicator appears only while the list is empty, so later refreshes show
       // just the base class indicator.
       if (categories.isEmpty()) {
           loadingView.setVisibility(View.VISIBLE);
       }
       super.showRefreshing();
   }
   
   @Override
   public void hideRefreshing() {
       if (categories.isEmpty()) {
           loadingView.setVisibility(View.GONE);
       }
       super.hideRefreshing();
   }
}
