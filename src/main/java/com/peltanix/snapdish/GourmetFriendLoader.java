/*
 * Supplies pages of gourmet friends for the owner's friend type. The type history is served from
 * owner.loadHistoryFriends and handed to the listener at once, with no network request and no
 * paging. Every other type goes to the API with a first-page flag taken from pageNum == 0.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.VolleyListCallback;
import com.peltanix.snapdish.model.GourmetFriend;

import java.util.List;

class GourmetFriendLoader implements VolleyListCallback<GourmetFriend>
{
    final FindWithWhom owner;

    GourmetFriendLoader(FindWithWhom owner)
    {
        this.owner = owner;
    }

    @Override
    public void onListResult(Response.Listener<List<GourmetFriend>> listener, Response.ErrorListener errorListener,
                             int pageNum, String nextKey, String query, int limit)
    {
        if ("history".equals(owner.friendType)) {
            listener.onResponse(owner.loadHistoryFriends());
        } else {
            ApiClient.INSTANCE.getGourmetFriends(owner.getRequestTag(),
                                                 listener,
                                                 errorListener,
                                                 pageNum == 0,
                                                 owner.friendType);
        }
    }
}
