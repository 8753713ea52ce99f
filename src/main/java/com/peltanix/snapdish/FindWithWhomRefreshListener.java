/*
 * Asks the fragment for its next page each time the list reports that its end was reached.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.ui.EndReachedListener;

class FindWithWhomRefreshListener implements EndReachedListener
{
    final FindWithWhomFragment owner;

    FindWithWhomRefreshListener(FindWithWhomFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onEndReached()
    {
        owner.loadNextPage();
    }
}
