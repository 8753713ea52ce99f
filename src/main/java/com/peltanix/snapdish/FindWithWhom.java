/*
 * Lets the user pick dining companions from one friend source and hands the picks back on back
 * press. onCreate maps the DATATYPE extra to a friend type before the base onCreate runs. The
 * fragment is seeded with any WITHWHOM list passed in, so earlier picks show as selected.
 * loadHistoryFriends reads previously used companions from shared preferences.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.GourmetFriend;
import com.peltanix.snapdish.ui.adapter.FriendAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindWithWhom extends UserListActivity {
    @Override
    protected BaseListFragment createFragment() {
        return createWithWhomFragment();
    }

    @Override
    public boolean isTrackedScreen() {
        return false;
    }

    String friendType = "";
    private FindWithWhomFragment listFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String type = intent.getStringExtra("com.peltanix.snapdish.DATATYPE");

        // Unknown or missing codes fall back to history.
        if ("family".equals(type)) {
            friendType = "family";
        } else if ("snpd".equals(type)) {
            friendType = "snapdish";
        } else if ("fb".equals(type)) {
            friendType = "facebook";
        } else if ("tw".equals(type)) {
            friendType = "twitter";
        } else if ("mx".equals(type)) {
            friendType = "mixi";
        } else {
            friendType = "history";
        }

        Tracking.trackScreenView(this, "Find Gourmet friend type:" + friendType.toLowerCase());

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back always ends with RESULT_OK and the adapter's current friend list encoded as legacy
        // strings, so an unchanged selection is still returned. This relies on listFragment having
        // been set by createWithWhomFragment.
        List<GourmetFriend> selectedFriends = ((FriendAdapter) listFragment.getListAdapter()).getFriends();
        Intent intent = new Intent();
        intent.putStringArrayListExtra("com.peltanix.snapdish.WITHWHOM",
                GourmetFriend.toLegacyStringArray(selectedFriends));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void applyTitle() {
        setTitle(R.string.with_whom);
    }

    protected FindWithWhomFragment createWithWhomFragment() {
        listFragment = new FindWithWhomFragment();
        listFragment.setRequestDispatcher(new GourmetFriendLoader(this));
        if (getIntent().hasExtra("com.peltanix.snapdish.WITHWHOM")) {
            listFragment.setSelectedFriends(GourmetFriend.fromLegacyStringArray(getIntent().getStringArrayListExtra("com.peltanix.snapdish.WITHWHOM")));
        }

        return listFragment;
    }

    final List<GourmetFriend> loadHistoryFriends() {
        List<GourmetFriend> historyFriends = new ArrayList<GourmetFriend>();
        // Get Friend History Data
        SharedPreferences historyPref = getSharedPreferences("withHistory", Context.MODE_PRIVATE);
        // Every value in the withHistory preferences must be a String in legacy format. Values are
        // read in the map's own order, which the code does not sort, and an empty store gives an
        // empty list.
        @SuppressWarnings("unchecked")
        Map<String, String> prefmap = (Map<String, String>) historyPref.getAll();
        if (prefmap != null) {
            for (String it : prefmap.values()) {
                historyFriends.add(GourmetFriend.fromLegacyString(it));
            }
        }
        return historyFriends;
    }
}
