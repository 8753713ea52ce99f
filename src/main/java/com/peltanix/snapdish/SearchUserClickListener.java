/*
 * Opens ProfileActivity for one search result user when their row is tapped. The user's id goes in
 * the USERID extra, and the activity is started from the fragment.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.SearchResultUser;

class SearchUserClickListener implements View.OnClickListener {
    SearchUsersAdapter adapter;
    SearchResultUser user;

    SearchUserClickListener(SearchUsersAdapter adapter, SearchResultUser user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.fragment.getActivity(), ProfileActivity.class);
        intent.putExtra("com.peltanix.snapdish.USERID", user.getId());
        adapter.fragment.startActivity(intent);
    }
}
