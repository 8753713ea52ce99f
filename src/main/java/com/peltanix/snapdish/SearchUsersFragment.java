/*
 * One of SearchActivity's tabs, built on SearchFragment. The base class drives paging, and this
 * class supplies the layout, the backing users list, the adapter with its load-more listener, and
 * requestPage, which issues the API call for one page.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.SearchResultUser;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.LinkedList;
import java.util.List;

/**
 * User search tab: a row per user with avatar, names, dish thumbnails and a follow button.
 * Scrolling to the last row loads the next page.
 */
public class SearchUsersFragment extends SearchFragment<SearchResultUser> {
	public static final String usersTag = SearchUsersFragment.class.getSimpleName();

	/**
	 * Static, so every instance's onCreate writes the same field, always with the same 54 dp
	 * value.
	 */
	static int avatarSizePx;
	int thumbSizePx;

	/**
	 * Shared by reference with the adapter and with the follow status update in onResume.
	 */
	private List<SearchResultUser> users = new LinkedList<SearchResultUser>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		avatarSizePx = App.dpToPx(54);
		thumbSizePx = App.dpToPx(60);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Follow changes made on other screens since the rows were loaded are applied to them.
		FollowButton.postStatusUpdate(users, new SearchUsersFollowListener(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.search_tab_users;
	}

	@Override
	protected List<SearchResultUser> getItems() {
		return users;
	}

	@Override
	protected ListAdapter createAdapter() {
		return new SearchUsersAdapter(this, getActivity(), 0, users, new SearchUsersLoadMoreListener(this));
	}

	@Override
	protected void loadPage(int page) {
		// An empty query is not searched; the dish tabs show the prompt for it.
		if (getQuery() == null || getQuery().length() > 0) {
			// A null query is still passed on; only an empty one is skipped.
			super.loadPage(page);
		}
	}

	@Override
	public void requestPage(int page, String query) {
		// The page number becomes a row offset: with a page size of 20, page 2 starts at row 40.
		// Only the first page passes true as the fourth argument.
		ApiClient.INSTANCE.getUserSearchResults(
				null,
				createResponseListener(),
				createErrorListener(),
				(page == 0),
				query,
				getSort(),
				getPageSize(),
				page * getPageSize());
	}
}
