/*
 * Hosts ProfileDetailFragment for the user id given in the launching Intent, and ends early
 * through failMissingParameter when that id is absent.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

public class ProfileDetails extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without USERID, no layout, title or fragment is set up.
        if (this.getIntent().getStringExtra("com.peltanix.snapdish.USERID") == null) {
            failMissingParameter("No user id given");
        } else {
            setContentView(R.layout.userlist);
            final String activityTitle = this.getIntent().getStringExtra("com.peltanix.snapdish.TITLE");
            // A TITLE extra, which ProfileFragment sends once its user is loaded, overrides the
            // default title.
            setActionBarTitle(activityTitle == null ? getString(R.string.profile_details) : activityTitle);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment ProfileDetailFragment = createFragment();
            transaction.replace(R.id.body, ProfileDetailFragment);
            transaction.commit();
        }
    }

    protected ProfileDetailFragment createFragment() {
        ProfileDetailFragment ProfileDetailFragment = new ProfileDetailFragment();
        // All intent extras become the fragment's arguments, which is where the fragment reads
        // USERID.
        ProfileDetailFragment.setArguments(getIntent().getExtras());
        return ProfileDetailFragment;
    }
}
