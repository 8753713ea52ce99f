/*
 * Gives DishActionUserActivity a ResnappedUserLoader bound to this activity as its users source,
 * plus the resnaps header title.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.VolleyListCallback;
import com.peltanix.snapdish.model.User;

/**
 * User list filled from ResnappedUserLoader.
 */
public class ResnappedUserListActivity extends DishActionUserActivity {
    @Override
    protected VolleyListCallback<User> getUsersSource() {
        return new ResnappedUserLoader(this);
    }

    @Override
    protected String getHeaderTitle() {
        return getString(R.string.resnaps);
    }
}
