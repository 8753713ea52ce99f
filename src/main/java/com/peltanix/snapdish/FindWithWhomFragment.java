/*
 * Displays the friends to choose from, filters them by search text, and pages them locally once
 * the full list is held. The first request goes to the base class. After allFriends is filled,
 * dispatchRequest serves pages of 20 from a filtered view of it, and refresh clears it so the next
 * request goes back to the base. The adapter shows displayedFriends and is seeded with preselected
 * friends when the view is created.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListAdapter;

import com.android.volley.Response;
import com.peltanix.snapdish.model.GourmetFriend;
import com.peltanix.snapdish.ui.adapter.FriendAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FindWithWhomFragment extends BaseListFragment<GourmetFriend> {
    public static final String TAG = UserListFragment.class.getSimpleName();
    private List<GourmetFriend> selectedFriends;
    private FriendAdapter adapter;
    private List<GourmetFriend> displayedFriends = new ArrayList<GourmetFriend>();
    List<GourmetFriend> allFriends = new ArrayList<GourmetFriend>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preselected friends are applied only if some were given.
        if (selectedFriends != null && !selectedFriends.isEmpty()) {
            adapter.setFriends(selectedFriends);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected ListAdapter createAdapter() {
        // Created once and reused, so repeated calls return the same adapter over
        // displayedFriends.
        if (adapter == null) {
            adapter = new FriendAdapter(getActivity(), displayedFriends,
                    new FindWithWhomRefreshListener(this));
        }
        return adapter;
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.userlist_fragment;
    }

    @Override
    protected List<GourmetFriend> getItems() {
        return displayedFriends;
    }

    @Override
    protected int getMinPageSize() {
        return 20;
    }

    @Override
    protected int getPageSize() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected void dispatchRequest(int requestSize, String query) {
        if (!allFriends.isEmpty()) {
            List<GourmetFriend> data = filterFriends(query);
            // Page n covers items 20n up to 20n+20, capped at the list size. With 45 matches, page
            // 2 yields items 40 to 44; with 40 matches, page 2 yields an empty list.
            int sublistStart = getMinPageSize() * requestSize;
            int sublistEnd = Math.min(data.size(), sublistStart + getMinPageSize());
            if (sublistStart <= sublistEnd) {
                onPageLoaded(data.subList(sublistStart, sublistEnd));
            } else {
                onPageLoaded(data);
            }
        } else {
            super.dispatchRequest(requestSize, query);
        }
    }

    @Override
    protected Response.Listener<List<GourmetFriend>> createSuccessListener() {
        return new FindWithWhomListListener(this);
    }

    protected List<GourmetFriend> filterFriends(String query) {
        List<GourmetFriend> filterredFriends = allFriends;

        // A null or empty query returns allFriends itself. Otherwise a friend matches when the
        // query is a case-insensitive substring of the full name or the account name.
        if (query != null && !"".equals(query)) {
            filterredFriends = new LinkedList<GourmetFriend>();
            for (GourmetFriend friend : allFriends) {
                if (friend.getFullName().toLowerCase().contains(query.toLowerCase())
                        || friend.getAccountName().toLowerCase().contains(query.toLowerCase())) {
                    filterredFriends.add(friend);
                }
            }
        }

        return filterredFriends;
    }

    @Override
    protected void onSearchCleared() {
        // Searching for an empty string restores the unfiltered list.
        search("");
    }

    @Override
    protected boolean handleRefresh() {
        // Emptying allFriends makes the next dispatchRequest go to the base class instead of the
        // local list.
        allFriends.clear();
        resetList();
        return true;
    }

    public void setSelectedFriends(List<GourmetFriend> selectedFriends) {
        this.selectedFriends = selectedFriends;
    }

    @Override
    protected SearchView configureSearchView(SearchView searchView) {
        // The fragment itself handles query text changes.
        searchView.setOnQueryTextListener(this);
        return searchView;
    }
}
