/*
 * Generic base for paged, searchable lists: a search or refresh calls resetList to start at page
 * 0, and the footer button or loadNextPage asks for the next page. fetchPage checks connectivity,
 * shows full progress for page 0 or a footer spinner otherwise, stores the query as a recent
 * suggestion, and hands the request to the VolleyListCallback set by setRequestDispatcher.
 * onPageLoaded and onLoadError close a load by clearing the loading flag, adjusting page, footer
 * and error views, and deciding whether more pages exist. Subclasses supply the layout, the
 * adapter and its backing list.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.RequestManager;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.libs.VolleyListCallback;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public abstract class BaseListFragment<T> extends ListFragment  implements SearchView.OnQueryTextListener {

    /**
     * Static: one value shared by all list fragments, overwritten in each onCreate.
     */
    protected static String logTag = BaseListFragment.class.getSimpleName();
    private String query;
    private VolleyListCallback<T> requestDispatcher;
    /**
     * Index of the last requested page, starting at 0; it is advanced before a fetch and moved
     * back by one when the fetch cannot start or fails.
     */
    protected int page;

    private boolean endReached;
    protected View errorView;
    protected View progressView;
    private boolean viewCreated;
    /**
     * Holds a query given before the view existed; onStart runs it, and onCreateOptionsMenu copies
     * it into the SearchView.
     */
    private String pendingQuery;
    private boolean loading;
    protected boolean destroyed;
    private View footerView;
    private boolean autoLoadStarted = false;
    /**
     * Set in onStop when a load was still running as its requests were cancelled, so that onStart
     * asks for the same page again.
     */
    private boolean reloadOnStart;
    protected SearchView searchView;

    protected PullToRefreshLayout pullRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        BaseListFragment.logTag = this.getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Order matters: the footer must be created before hideFooter, which dereferences footerView,
     * and header and footer are added before setListAdapter, which older ListView versions
     * require. The layout must contain R.id.wait, since progressView is used without a null check;
     * R.id.error is optional.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ListView listView = getListView();

        // Add header view (if set)
        View headerView = createHeaderView(listView);
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        // Set up Footer
        View footerView = createFooterView(listView);
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        hideFooter();

        // Set up List Adapter
        setListAdapter(createAdapter());

        // Setup Error View
        errorView = view.findViewById(R.id.error);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        // Setup Progress View
        progressView = view.findViewById(R.id.wait);
        progressView.setVisibility(View.GONE);

        // Set up ImageLoader
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.assist.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true));

        // We need to create & attach the PullToRefreshLayout manually
        if (getActivity() != null) {
            pullRefreshLayout = new PullToRefreshLayout(view.getContext());

            uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(getActivity())
                    // We need to insert the PullToRefreshLayout into the Fragment's ViewGroup
                    .insertLayoutInto((ViewGroup) view)
                            // We need to mark the ListView and it's Empty View as pullable
                            // This is because they are not direct children of the ViewGroup
                    .theseChildrenArePullable(getListView(), getListView().getEmptyView())
                            // Set the pull-to-refresh options
                    .options(App.createPullToRefreshOptions().build())
                            // Set the OnRefreshListener
                    .listener(new PullToRefreshListener(this))
                            // Finally commit the setup to our PullToRefreshLayout
                    .setup(pullRefreshLayout);
        }

        // search() reads this flag to choose between running a query now and deferring it.
        viewCreated = true;
    }

    /**
     * Exactly one branch runs, in this priority: a deferred search, then the one-time auto-load,
     * then a reload of a cancelled page. Example: a search typed before the view existed runs here
     * even when shouldAutoLoad() is true, autoLoadStarted stays false, and a later start with no
     * pending query still auto-loads.
     */
    @Override
    public void onStart() {
        super.onStart();

        // If a pending search is set, make sure it's executed
        if (pendingQuery != null) {
            search(pendingQuery);
            pendingQuery = null;
        }
        else if (!autoLoadStarted && shouldAutoLoad()) {
            // Set the flag so we know it was auto loaded once
            autoLoadStarted = true;
            resetList();
        }
        else if (reloadOnStart) {
            // A load that onStop cancelled is asked for again.
            fetchPage(page);
        }
        // Cleared whichever branch ran, so a cancelled page is reloaded at most once per stop.
        reloadOnStart = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.hideKeyboard(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // reloadOnStart records whether a load was still running when its requests were cancelled,
        // and is only updated when there is a tag to cancel.
        if (this.getRequestTag() != null) {
            RequestManager.cancelAll(this.getRequestTag());
            reloadOnStart = isLoading();
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    protected Object getRequestTag() {
        return Utils.getRequestTag(this);
    }

    /**
     * searchView is assigned only when hasSearch() is true and the menu has R.id.menu_search;
     * configureSearchView wires this fragment as its query listener.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflate the search menu
        if (hasSearch()) {
            menuInflater.inflate(R.menu.search, menu);

            // Set up Search View
            MenuItem menuSearch = menu.findItem(R.id.menu_search);
            if (menuSearch != null) {
                searchView = configureSearchView((SearchView) android.support.v4.view.MenuItemCompat.getActionView(menuSearch));

                // If a search query was set early, but the SearchView was not instantiated yet
                // set the query in the SearchView so the results are loaded after onViewCreated()
                if (pendingQuery != null) {
                    searchView.setQuery(pendingQuery, false);
                }
            }
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Pushes the current query back into the SearchView each time the menu is prepared, without
     * submitting, so no new search starts.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (hasSearch()) {
            searchView.setQuery(query, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {

            // Start a manual refresh
            case R.id.menu_refresh:
                handled = handleRefresh();
                break;

            default:
                break;

        }

        return handled;
    }

    /**
     * Returning true tells the SearchView the submit was handled, so it does not launch its own
     * search intent.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        return true;
    }

    /**
     * Only the step from a non-empty submitted query to empty text counts as clearing; query
     * changes only in search(), so other typing is ignored. Returning false keeps the SearchView's
     * default handling.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Listen only for an empty string to initiate a blank search query clear.
        if (query != null && !"".equals(query) && "".equals(newText)) {
            onSearchCleared();
        }
        return false;
    }

    protected abstract ListAdapter createAdapter();

    protected abstract List<T> getItems();

    protected boolean handleRefresh() {
        resetList();
        return true;
    }

    protected void onSearchCleared() {
        // To be implemented by subclasses
    }

    public void setRequestDispatcher(VolleyListCallback<T> requestDispatcher) {
        this.requestDispatcher = requestDispatcher;
    }

    /**
     * Before onViewCreated the query is only parked; afterwards it replaces query and restarts at
     * page 0, hiding the keyboard first.
     */
    public void search(String query) {
        if (!viewCreated) {
            // If the view is not set up yet, just set the query which is used
            this.pendingQuery = query;
        }
        else {
            Utils.hideKeyboard(getActivity());
            this.query = query;
            resetList();
        }
    }

    protected void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    protected boolean isEndReached() {
        return endReached;
    }

    /**
     * Items are cleared only when page 0 arrives in onPageLoaded, so the old list stays visible
     * while the new first page loads.
     */
    protected void resetList() {
        this.page = 0;

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        this.setEndReached(false);

        fetchPage(page);
    }

    protected void loadNextPage() {
        if (!isLoading() && !isEndReached()) {
            // The page is incremented before the fetch; a failed load rolls it back, so
            // retrying asks for the same page.
            fetchPage(++page);
        }
        else {
            // When a load is running or the end was reached, nothing is fetched and the footer is
            // hidden.
            hideFooter();
        }
     }

    protected abstract int getLayoutId();

    protected void fetchPage(int page) {
        // Offline, nothing is sent: a toast appears and page is set one below the requested index,
        // matching the rollback expected by loadNextPage. Example: loadNextPage moves page from 2
        // to 3, fetchPage(3) finds no network, and page becomes 2 again.
        if (!App.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            this.page = page - 1;
        }
        else {
            // The loading flag is set before dispatch, so loadNextPage will not start a second
            // fetch until onPageLoaded or onLoadError clears it.
            startLoading();
            if (page == 0) {
                Logger2.logDebug(logTag, "start loading page == 0");
                showProgress();
            }
            else {
                showFooterLoading();
            }

            saveRecentQuery(query);

            // Hand the request to the dispatcher
            dispatchRequest(page, query);
        }
    }

    protected View createHeaderView(ListView listView) {
        // To be overridden by subclasses
        return null;
    }

    /**
     * Also stores the footer in the field used by the show and hide footer methods; its load-more
     * button is wired to BaseListFragmentClickListener.
     */
    private View createFooterView(ListView listView) {

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.zzz_more, listView, false);

        (footerView.findViewById(R.id.button_load_more)).setOnClickListener(new BaseListFragmentClickListener(this));

        return footerView;
    }

    protected void showFooterLoading() {
        footerView.setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.layout_footer_loading).setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.layout_footer_button).setVisibility(View.GONE);
    }

    protected void showFooterButton() {
        footerView.setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.layout_footer_loading).setVisibility(View.GONE);
        footerView.findViewById(R.id.layout_footer_button).setVisibility(View.VISIBLE);
    }

    protected void hideFooter() {
        footerView.setVisibility(View.GONE);
        footerView.findViewById(R.id.layout_footer_loading).setVisibility(View.GONE);
        footerView.findViewById(R.id.layout_footer_button).setVisibility(View.GONE);
    }

    protected void saveRecentQuery(String query) {
        // Only attempt to store the Recent Query, when the Activity is not null
        if (getActivity() != null) {
            // Mode 1 is SearchRecentSuggestions.DATABASE_MODE_QUERIES, storing only the query text
            // under the suggestion provider's authority.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(getActivity(),
                    "com.peltanix.snapdish.SuggestionProvider", 1);
            suggestions.saveRecentQuery(query, null);
        }
    }

    protected String getQuery() {
        return query;
    }

    protected String getExtraParams() {
        return null;
    }

    /**
     * onPageLoaded treats this as the page index at which paging stops, not as an item count.
     */
    protected int getPageSize() {
        return 20;
    }

    /**
     * Sent to the dispatcher and used by onPageLoaded: a page with fewer items than this is taken
     * as the last one.
     */
    protected int getMinPageSize() {
        return 10;
    }

    protected void dispatchRequest(int page, String query) {
        // Without a dispatcher, the request is only logged and reported to Tracking.
        if (requestDispatcher == null) {
            Logger2.logInfo(logTag, "No RequestDispatcher was set, therefore this request was ignored.");
            Tracking.logException(new Throwable("No RequestDispatcher was set, therefore this request was ignored."));
            return;
        }
        requestDispatcher.onListResult(createSuccessListener(), createErrorListener(), page,
                getQuery(), getExtraParams(), getMinPageSize());
    }

    protected com.android.volley.Response.Listener<List<T>> createSuccessListener() {
        return new BaseListListener(this);
    }

    protected ErrorLogListener createErrorListener() {
        return new BaseListErrorListener(this);
    }

    /**
     * Does nothing once detached. Requires createAdapter() to return an ArrayAdapter and
     * getItems() to be the list it displays, because this method edits that list and only calls
     * notifyDataSetChanged.
     */
    protected void onPageLoaded(List<T> results) {
        if (getActivity() != null) {

            Logger2.logInfo(logTag, "Results: " + results.size());
            ArrayAdapter<T> adapter = (ArrayAdapter<T>) getListAdapter();
            // Page 0 replaces the list instead of appending and makes the footer container visible
            // again.
            if (page == 0) {
            	footerView.setVisibility(View.VISIBLE);
                getItems().clear();
            }
            hideProgress();

            showFooterButton();

            getItems().addAll(results);

            // Example with the defaults: page 3 returning 8 items stops paging because 8 < 10;
            // page 2 with 15 items keeps the load-more button; page 20 stops regardless of size.
            if (results.isEmpty() || page >= getPageSize() || results.size() < getMinPageSize()) {
                setEndReached(true);
                // Hide the footer again, if this was the last page.
                hideFooter();
            }

            if (errorView != null) {
                // The error view doubles as the empty state, shown whenever the accumulated list
                // is empty.
                errorView.setVisibility(getItems().isEmpty() ? View.VISIBLE : View.GONE);
            }

            adapter.notifyDataSetChanged();
            stopLoading();

            if (page == 0) {
                try {
                    // Page 0 scrolls back to the first item below any header; a failure here is
                    // logged rather than thrown.
                    getListView().setSelectionAfterHeaderView();
                }
                catch (Exception e){
                    e.printStackTrace();
                    Tracking.logException(e);
                }
            }
        }
    }

    /**
     * page is decremented even when detached, so the next loadNextPage asks for the failed page
     * again; the footer button is offered for that retry.
     */
    protected void onLoadError(com.android.volley.VolleyError error) {
        stopLoading();
        page--;
        if (getActivity() != null) {
            showFooterButton();
            hideProgress();

            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }

            Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshing(true);
        }
    }

    protected void hideProgress() {
        progressView.setVisibility(View.GONE);
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshComplete();
        }
    }

    protected boolean hasSearch() {
        return true;
    }

    /**
     * Subclasses returning true get one resetList from onStart.
     */
    protected boolean shouldAutoLoad() {
        return false;
    }

    /**
     * Overridable to customise the SearchView; it must return the view, since the result becomes
     * searchView.
     */
    protected SearchView configureSearchView(SearchView v) {
        v.setOnQueryTextListener(this);
        return v;
    }

    public boolean isLoading() {
        return loading;
    }

    protected void startLoading() {
        this.loading = true;
    }

    protected void stopLoading() {
        this.loading = false;
    }
}
