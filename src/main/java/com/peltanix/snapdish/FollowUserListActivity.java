/*
 * Shows the following or followers list for one user, with the user and list type given as extras;
 * the fragment loads its data through a FollowUserListLoader built with this activity.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;

import com.peltanix.snapdish.libs.Tracking;

public class FollowUserListActivity extends UserListActivity {
    String userId, dataType;

    @Override
    protected BaseListFragment createFragment() {
        return createFollowFragment();
    }

    @Override
    public boolean isTrackedScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        userId = intent.getStringExtra("com.peltanix.snapdish.USERID");
        dataType = intent.getStringExtra("com.peltanix.snapdish.DATATYPE");

        // finish() only schedules closing, so onCreate carries on; the null check below keeps
        // tracking from failing.
        if (userId == null || dataType == null) {
            finish();
        }

        if (dataType != null) {
            Tracking.trackScreenView(this, "Profile type:" + dataType.toLowerCase());
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void applyTitle() {
        // Any DATATYPE other than FOLLOWING is titled followers. A COUNT extra is appended with
        // digit grouping, so 12345 shows as " (12,345)" in an English locale.
        int titleId = "FOLLOWING".equals(dataType) ? R.string.following : R.string.followers;
        String title = getString(titleId);
        if(getIntent() != null && getIntent().hasExtra("com.peltanix.snapdish.COUNT")) {
            title += String.format(" (%,d)", getIntent().getIntExtra("com.peltanix.snapdish.COUNT", 0));
        }
        setActionBarTitle(title);
    }

    protected UserListFragment createFollowFragment() {
        UserListFragment fragment = new UserListFragment();
        fragment.setLoader(new FollowUserListLoader(this));
        return fragment;
    }
}
