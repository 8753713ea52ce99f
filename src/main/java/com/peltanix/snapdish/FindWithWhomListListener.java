/*
 * Keeps the full friend list on the fragment and passes only the first page on. For example, 45
 * friends with a minimum page size of 20 pass 20, while 5 friends pass all 5.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.GourmetFriend;

import java.util.List;

class FindWithWhomListListener implements Response.Listener<List<GourmetFriend>>
{
    final FindWithWhomFragment owner;

    FindWithWhomListListener(FindWithWhomFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(List<GourmetFriend> gourmetFriends)
    {
        // Clearing first makes each response replace any earlier result rather than append to it.
        owner.allFriends.clear();
        owner.allFriends.addAll(gourmetFriends);
        owner.onPageLoaded(gourmetFriends.subList(
                0, Math.min(gourmetFriends.size(), owner.getMinPageSize())));
    }
}
