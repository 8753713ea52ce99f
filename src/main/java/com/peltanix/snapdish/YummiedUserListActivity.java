/*
 * Sets up DishActionUserActivity with YummiedUserLoader as the user source and the yummies string
 * as the header title.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.libs.VolleyListCallback;
import com.peltanix.snapdish.model.User;

public class YummiedUserListActivity extends DishActionUserActivity {
    @Override
    protected VolleyListCallback<User> getUsersSource() {
        return new YummiedUserLoader(this);
    }

    @Override
    protected String getHeaderTitle() {
        return getString(R.string.yummies);
    }
}
