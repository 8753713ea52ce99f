/*
 * Applies a fetched user to the account screen. It stores the user on the fragment and as
 * App.currentUser, fills in the full and account names, then formats each counter from
 * AccountCounterList.
 */
package com.peltanix.snapdish;

import android.widget.TextView;

import com.android.volley.Response;
import com.peltanix.snapdish.model.User;

class AccountUserListener implements Response.Listener<User>
{
    final FragmentAccount owner;

    AccountUserListener(FragmentAccount owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(User user)
    {
        if (owner.destroyed || owner.getView() == null || owner.getActivity() == null) { return; }
        owner.hideActivityRefreshing();
        // This must come before AccountCounterList is built, because that list reads its counts
        // from this field.
        owner.user = user;
        App.currentUser = owner.user;

        ((TextView) owner.getView().findViewById(R.id.text_user_fullname))
                .setText(owner.user.getFullName());
        ((TextView) owner.getView().findViewById(R.id.text_user_screen))
                .setText(owner.user.getAccountName());

        // each item: counter text id, clickable layout id, counter value
        for (Integer[] item : new AccountCounterList(this)) {
            ((TextView) owner.getView().findViewById(item[0]))
                    .setText(item[2] > 100000 ? String.format("%.1fK",
                                                              Math.floor(item[2] / 100.0f) /
                                                                      10.0) :
                                     item[2] > 0 ? String.format("%,d", item[2]) : "-");
            // Counts above 100000 show as thousands with one decimal, rounded down: 123456 gives
            // 1234.56, floored to 1234, shown as 123.4K. Counts from 1 to 100000 use grouping, so
            // 4321 shows as 4,321, and zero shows a dash. Only positive counts make their layout
            // clickable.
            if (item[2] > 0) {
                owner.getView().findViewById(item[1]).setOnClickListener(owner);
            }
        }
    }
}
