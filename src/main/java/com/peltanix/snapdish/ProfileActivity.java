/*
 * onCreate checks for a USERID extra, then shows a ProfileFragment in the body container of the
 * userlist layout, titled with the profile string.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

/**
 * A user's profile, shown by ProfileFragment for the USERID extra.
 */
public class ProfileActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a user id there is nothing to show, so the screen fails early and never builds
        // its layout.
        if (this.getIntent().getStringExtra("com.peltanix.snapdish.USERID") == null) {
            failMissingParameter("No user id given");
        } else {
            setContentView(R.layout.userlist);
            setTitle(R.string.profile);
            // Keeps the soft keyboard closed when the screen opens, even if a text field takes
            // focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace swaps out whatever already sits in the body container rather than stacking
            // the new fragment on top.
            transaction.replace(R.id.body, createFragment());
            transaction.commit();
        }
    }

    protected ProfileFragment createFragment() {
        ProfileFragment profileFragment = new ProfileFragment();
        // Hands all intent extras to the fragment as its arguments, which is how the fragment gets
        // its USERID.
        profileFragment.setArguments(getIntent().getExtras());
        return profileFragment;
    }
}
