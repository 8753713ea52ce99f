/*
 * Base for screens that list users tied to one dish. It reads the required dish id from the intent
 * and builds the title from the subclass header plus an optional count. It also creates a
 * UserListFragment that is fed by the subclass's getUsersSource.
 */
package com.peltanix.snapdish;

import android.os.Bundle;

import com.peltanix.snapdish.libs.VolleyListCallback;
import com.peltanix.snapdish.model.User;

public abstract class DishActionUserActivity extends UserListActivity {
    protected String dishId;

    @Override
    protected BaseListFragment createFragment() {
        return createUserListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dishId = getIntent().getStringExtra("com.peltanix.snapdish.DISHID");
        // A missing DISHID extra goes to failMissingParameter.
        if (dishId == null) {
            failMissingParameter("dish id");
        }
    }

    @Override
    protected void applyTitle() {
        String title = getHeaderTitle();
        if (getIntent().hasExtra("com.peltanix.snapdish.COUNT")) {
            // %,d adds locale grouping, so a count of 12345 gives " (12,345)" in an English
            // locale.
            title += String.format(" (%,d)", getIntent().getIntExtra("com.peltanix.snapdish.COUNT", 0));
        }

        setActionBarTitle(title);
    }

    protected abstract String getHeaderTitle();

    protected UserListFragment createUserListFragment() {
        UserListFragment fragment = new UserListFragment();
        fragment.setRequestDispatcher(getUsersSource());
        return fragment;
    }

    protected abstract VolleyListCallback<User> getUsersSource();
}
