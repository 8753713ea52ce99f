/*
 * Shows a list of featured users with extra header rows that depend on whether the app is in its
 * sign-up flow. onCreate adds the headers, attaches the adapter over the shared featuredUsers list
 * and starts the first fetch, and pull-to-refresh repeats the fetch with the update flag set.
 * Results and errors come back through callback objects built by the four factory methods, each
 * given this activity. In sign-up mode the menu adds a forward item that opens the community
 * guideline page.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.FeaturedUser;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.ArrayList;
import java.util.List;

public class FeaturedUserActivity extends BaseActivity {
    /**
     * Static thumbnail size in pixels, recomputed from 60 x 54 dp on every onCreate.
     */
    static int thumbnailWidth, thumbnailHeight;

    /**
     * The same list instance is handed to the adapter and to FollowButton.postStatusUpdate.
     */
    ArrayList<FeaturedUser> featuredUsers;
    FeaturedUserListAdapter adapter;

    LinearLayout pickupLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.featured_user);
        setTitle(R.string.featured_users);

        LayoutInflater inflater = getLayoutInflater();

        featuredUsers = new ArrayList<FeaturedUser>();

        thumbnailWidth = App.dpToPx(60);
        thumbnailHeight = App.dpToPx(54);

        ListView list = (ListView) findViewById(R.id.list_recommend);
        adapter = new FeaturedUserListAdapter(this, this, 0, featuredUsers);

        // Outside sign-up, a ribbon header is added, plus a chef header for the jp or world
        // regions only; during sign-up a pickup header is added and official accounts are
        // requested for it.
        if (!App.signup) {
            LinearLayout ribbon = (LinearLayout) inflater.inflate(R.layout.zzz_ribbon_link, null);
            if (ribbon != null) {
                ribbon.setOnClickListener(new FeaturedUserRibbonClickListener(this));
                list.addHeaderView(ribbon);
            }

            if (App.region.equalsIgnoreCase("jp") || App.region.equalsIgnoreCase("world")) {
                LinearLayout chef = (LinearLayout) inflater.inflate(R.layout.zzz_chef_link, null);
                if (chef != null) {
                    chef.setOnClickListener(new FeaturedUserChefClickListener(this));
                    list.addHeaderView(chef);
                }
            }
        } else {
            pickupLayout = (LinearLayout) inflater.inflate(R.layout.zzz_pickup_official, null);
            if (pickupLayout != null) {
                // The false flag makes this header row unselectable.
                list.addHeaderView(pickupLayout, null, false);
                ApiClient.INSTANCE.getOfficialAccountsForPickup(getRequestTag(),
                        officialAccountsListener(), officialAccountsErrorListener(), true);
            }
        }

        // Headers are added before setAdapter, which older ListView versions require.
        list.setAdapter(adapter);

        loadFeaturedUsers();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume against the current list, and the result is delivered to a listener
        // that gets this activity.
        FollowButton.postStatusUpdate(featuredUsers, new FeaturedUserFollowListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (App.signup) {
            addMultiItemWithIcon(menu, R.string.next, R.drawable.ic_action_forward);
        }
        return super.inflateMenu(menu, App.signup ? R.menu.refresh : R.menu.refresh_home_settings_help);
    }

    @Override
    public boolean onRefreshRequested() {
        fetchFeaturedUsers(true);
        return true;
    }

    @Override
    public boolean onMultiButtonSelected() {
        Intent intent = new Intent(this, Documents.class);
        intent.putExtra("com.peltanix.snapdish.TITLE", getString(R.string.community_guideline));
        // The Japanese summary page is chosen when the app language is ja in any case; otherwise
        // the default page is used.
        intent.putExtra("com.peltanix.snapdish.BODY", App.language.equalsIgnoreCase("ja") ?
                "guideline-summary-ja.html" : "guideline-summary.html");
        startActivity(intent);
        return true;
    }

    private void loadFeaturedUsers() {
        // The first load passes false for the update flag; onRefreshRequested passes true.
        fetchFeaturedUsers(false);
    }

    private void fetchFeaturedUsers(boolean update) {
        if (!App.isNetworkConnected()) {
            // Offline, only a toast is shown and no request is sent.
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
        } else {
            showRefreshing();
            ApiClient.INSTANCE.getFeaturedUsers(getRequestTag(),
                    featuredUsersListener(), featuredUsersErrorListener(), update);
        }
    }

    private Response.Listener<List<FeaturedUser>> featuredUsersListener() {
        return new FeaturedUsersCallback(this);
    }

    private Response.ErrorListener featuredUsersErrorListener() {
        return new FeaturedUsersErrorListener(this);
    }

    private Response.Listener<List<User>> officialAccountsListener() {
        return new OfficialUsersCallback(this);
    }

    private Response.ErrorListener officialAccountsErrorListener() {
        return new OfficialUsersErrorCallback(this);
    }
}
