/*
 * Lists users with search and paging. Once allUsers holds data, every page and search is served
 * locally from it in slices of 20, filtered case-insensitively by full name or account name. Until
 * then, requests go to the base dispatcher set through setLoader, and results go to
 * UserListLoadListener. Refresh empties allUsers so the next load goes back to the dispatcher. The
 * instance is retained, so both lists survive activity recreation.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ListAdapter;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.VolleyListCallback;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;
import com.peltanix.snapdish.ui.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserListFragment extends BaseListFragment<User> {

    public static final String TAG = UserListFragment.class.getSimpleName();

    private UserListAdapter adapter;
    /**
     * Backing list of the adapter, also returned by getItems.
     */
    private List<User> users = new ArrayList<User>();
    /**
     * Full loaded set; while it is non-empty, dispatchRequest pages from it instead of calling the
     * dispatcher.
     */
    List<User> allUsers = new ArrayList<User>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes follow state for the shown users on every resume.
        updateFollowButtons();
    }

    @Override
    protected ListAdapter createAdapter() {
        // The adapter is created once and reused, so it keeps showing the same users list.
        if (adapter == null) {
            adapter = new UserListAdapter(getActivity(), users, new UserListRefreshListener(this));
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
    protected List<User> getItems() {
        return users;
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
    protected void dispatchRequest(int page, String query) {
        if (allUsers != null && !allUsers.isEmpty()) {
            // page through the already loaded users locally
            List<User> filtered = filterUsers(query);

            // Example: page 2 of 45 matches gives start 40 and end 45, so users 40–44 are shown;
            // page 3 gives start 60 and end 45, so an empty page is returned.
            int start = getMinPageSize() * page;
            int end = Math.min(filtered.size(), start + getMinPageSize());

            if (start <= end) {
                onPageLoaded(filtered.subList(start, end));
            } else {
                onPageLoaded(new LinkedList<User>());
            }
        } else {
            super.dispatchRequest(page, query);
        }
    }

    @Override
    protected Response.Listener<List<User>> createSuccessListener() {
        return new UserListLoadListener(this);
    }

    @Override
    protected void onSearchCleared() {
        // A cleared search runs search(""), which filterUsers treats as no filter.
        search("");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.refresh_home_settings_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected boolean handleRefresh() {
        // Clearing the cache makes the next dispatchRequest go through the dispatcher again.
        allUsers.clear();
        resetList();
        return true;
    }

    protected List<User> filterUsers(String query) {
        // With no query the method returns allUsers itself, not a copy, so the pages are views of
        // that list.
        List<User> filtered = allUsers;
        if (query != null && !"".equals(query)) {
            filtered = new LinkedList<User>();
            for (User user : allUsers) {
                // Matching is a case-insensitive substring test, e.g. "ann" matches a full name
                // "Joanne".
                if (user.getFullName().toLowerCase().contains(query.toLowerCase()) ||
                    user.getAccountName().toLowerCase().contains(query.toLowerCase())) {
                    filtered.add(user);
                }
            }
        }
        return filtered;
    }

    /**
     * The loader is the request dispatcher that fetches the users from the server.
     */
    public void setLoader(VolleyListCallback<User> loader) {
        // The loader becomes the base request dispatcher, used whenever allUsers is empty.
        setRequestDispatcher(loader);
    }

    protected void updateFollowButtons() {
        FollowButton.postStatusUpdate(getItems(), new UserListFollowListener(this));
    }
}
