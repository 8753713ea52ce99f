/*
 * Lists GourmetFriend entries for the user id passed in the launching Intent. onCreate connects
 * friends to ProfileWithAdapter, with an empty-state view and pull-to-refresh, then fetches with
 * forceRefresh false. onRefreshRequested fetches again with forceRefresh true. Results and errors
 * go to listeners that are given this activity.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.GourmetFriend;

import java.util.ArrayList;
import java.util.List;

public class ProfileWith extends BaseActivity {

    String userId;
    String userName;
    ProfileWithAdapter friendAdapter;

    /**
     * The list handed to friendAdapter; while the adapter is empty, the list view shows the
     * no-update text.
     */
    List<GourmetFriend> friends = new ArrayList<GourmetFriend>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setContentView(R.layout.profile_with);
        setTitle(R.string.with_friends);
        final Intent i = getIntent();
        userId = i.getStringExtra("com.peltanix.snapdish.USERID");
        userName = i.getStringExtra("com.peltanix.snapdish.USERNM");
        friendAdapter = new ProfileWithAdapter(this, this, friends);
        final ListView list = (ListView) findViewById(R.id.list_data);
        list.setEmptyView(findViewById(R.id.text_no_update_title));
        list.setAdapter(friendAdapter);
        setupDefaultPullToRefresh();
        // The first load does not force a refresh; only the pull-to-refresh path does.
        fetchFriends(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.inflateMenu(menu, R.menu.refresh_home_settings_help);
    }

    @Override
    public boolean onRefreshRequested() {
        fetchFriends(true);
        return true;
    }

    /**
     * Without a network, only a toast appears. Otherwise the refresh indicator is shown and the
     * friends of userId are requested under this activity's request tag.
     */
    private void fetchFriends(boolean forceRefresh) {
        if (!App.isNetworkConnected()) {
            Toast.makeText(this, R.string.error_connection, Toast.LENGTH_LONG).show();
        } else {
            showRefreshing();
            ApiClient.INSTANCE.getGourmetFriendsByUser(getRequestTag(), new ProfileWithFriendsListener(this),
                    new ProfileWithErrorListener(this), forceRefresh, userId);
        }
    }
}
