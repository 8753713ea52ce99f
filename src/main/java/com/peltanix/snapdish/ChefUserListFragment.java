/*
 * Sets the empty-view text before the base class handles each page: "coming soon" when the first
 * page (page 0) comes back empty, and "no results" in every other case.
 */
package com.peltanix.snapdish;

import android.widget.TextView;

import com.peltanix.snapdish.model.User;

import java.util.List;

public class ChefUserListFragment extends UserListFragment {

    @Override
    protected void onPageLoaded(List<User> items) {
        TextView text = (TextView) errorView.findViewById(R.id.text_empty);
        if(page == 0 && items.isEmpty()) {
            text.setText(R.string.coming_soon);
        } else {
            text.setText(R.string.no_results);
        }
        super.onPageLoaded(items);
    }

}
