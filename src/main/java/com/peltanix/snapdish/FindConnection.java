/*
 * Lists friends found through an external connection type, read from the TAG extra in lower case
 * and defaulting to facebook; the list fragment gets its data from a FindConnectionFriendsLoader
 * built with this activity.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;

import com.peltanix.snapdish.libs.Tracking;

public class FindConnection extends UserListActivity {
    String connectionType;

    @Override
    protected BaseListFragment createFragment() {
        return createConnectionFragment();
    }

    @Override
    public boolean isTrackedScreen() {
        // Returns false; onCreate records its own screen view, which includes the connection type.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String tag = intent.getStringExtra("com.peltanix.snapdish.TAG");

        connectionType = tag != null ? tag.toLowerCase() : "facebook";

        Tracking.trackScreenView(this, "Find connection type:" + connectionType);
    }

    @Override
    protected void applyTitle() {
        setTitle(R.string.find_friends);
    }

    protected UserListFragment createConnectionFragment() {
        UserListFragment fragment = new UserListFragment();
        fragment.setLoader(new FindConnectionFriendsLoader(this));
        return fragment;
    }
}
