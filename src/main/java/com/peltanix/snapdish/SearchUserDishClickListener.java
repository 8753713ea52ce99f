/*
 * Opens DetailActivity for the dish whose thumbnail was tapped. The dish id is read from the
 * tapped view's tag.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class SearchUserDishClickListener implements View.OnClickListener {
    SearchUsersAdapter adapter;

    SearchUserDishClickListener(SearchUsersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.fragment.getActivity(), DetailActivity.class);
        // The tag is the dish id that SearchUsersAdapter sets on each thumbnail before attaching
        // this listener.
        intent.putExtra("com.peltanix.snapdish.DISHID", view.getTag().toString());
        adapter.fragment.getActivity().startActivity(intent);
    }
}
