/*
 * Builds the four profile counters for the account screen as fixed rows of text view id, clickable
 * layout id and count. The counts come from the user held by the listener's fragment, and
 * AccountUserListener renders the rows.
 */
package com.peltanix.snapdish;

import java.util.ArrayList;

class AccountCounterList extends ArrayList<Integer[]>
{
    final AccountUserListener owner;

    AccountCounterList(AccountUserListener owner)
    {
        this.owner = owner;
        // The fragment's user must already be set when this runs; AccountUserListener assigns it
        // just before building the list.
        add(new Integer[] { R.id.text_count_dishes, R.id.layout_dishes,
                owner.owner.user.getCounter().getDishes() });
        add(new Integer[] { R.id.text_count_gotyummies, R.id.layout_yummied,
                owner.owner.user.getCounter().getYummiesReceived() });
        add(new Integer[] { R.id.text_count_following, R.id.layout_following,
                owner.owner.user.getCounter().getFollowing() });
        add(new Integer[] { R.id.text_count_followers, R.id.layout_followers,
                owner.owner.user.getCounter().getFollowers() });
    }
}
