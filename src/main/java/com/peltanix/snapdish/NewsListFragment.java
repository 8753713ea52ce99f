/*
 * Paged news list shown in an expandable list, with pull-to-refresh, a footer that shows either a
 * spinner or a load-more button, and an error view when nothing can be shown. refresh resets to
 * page 0 and loadMore advances the page; both go through loadPage, which calls ApiClient.getNews
 * with NewsItemsListener and NewsErrorListener, whose outcomes reach onPageLoaded and onLoadError.
 * The items list is shared with the adapter and kept across configuration changes because the
 * instance is retained. Every start reloads from page 0, and every stop cancels requests tagged
 * with TAG.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.RequestManager;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class NewsListFragment extends Fragment {

    public static final String TAG = NewsListFragment.class.getSimpleName();

    private com.peltanix.snapdish.ui.adapter.NewsExpandableAdapter adapter;
    /**
     * Zero-based index of the last page requested; refresh resets it and loadMore increments it
     * before the request goes out.
     */
    protected int page;
    protected boolean destroyed ;

    protected View errorView;
    protected View waitView;
    private View footerView;
    /**
     * Set once a page comes back empty or short, or page 20 is reached; loadMore then stops
     * requesting.
     */
    private boolean endReached;
    /**
     * True between showLoading and hideLoading, which only the page-0 path of loadPage triggers.
     */
    private boolean loading;
    
    protected PullToRefreshLayout pullToRefresh;

    /**
     * Handed to the adapter, so it is filled in place and the adapter is notified rather than
     * replaced.
     */
    private List<NewsItem> items = new ArrayList<NewsItem>();

    static NewsListFragment newInstance() {
        NewsListFragment f = new NewsListFragment();
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps items, page and flags across rotation; onViewCreated builds
        // a new adapter and footer around the same list.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.expandable_list_fragment, container, false);
        return v;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ExpandableListView list = (ExpandableListView) view.findViewById(android.R.id.list);
        adapter = new com.peltanix.snapdish.ui.adapter.NewsExpandableAdapter(getActivity(), items);
        // createFooterView also stores the footer in the field, which hideFooter and the other
        // footer methods use, so it must run before hideFooter.
        View footerView = createFooterView(list);
        if (footerView != null) {
            list.addFooterView(footerView);
        }
        hideFooter();
        list.setAdapter(adapter);
        adapter.setGroupExpandListener(new NewsGroupExpandListener(this, list));
        errorView = view.findViewById(R.id.error);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        waitView = view.findViewById(R.id.wait);
        waitView.setVisibility(View.GONE);
        // Pauses image loading during flings but not during slow scrolls.
        list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));


        // Pull-to-refresh is attached only while an activity is present; otherwise pullToRefresh
        // stays null and the loading methods skip it.
        if (getActivity() != null) {
            pullToRefresh = new PullToRefreshLayout(view.getContext());
            ActionBarPullToRefresh.from(getActivity())
            .insertLayoutInto((ViewGroup) view)
            .theseChildrenArePullable(list, list.getEmptyView())
            .options(App.createPullToRefreshOptions().build())
            .listener(new NewsRefreshListener(this))
            .setup(pullToRefresh);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen always reloads page 0.
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops pending news requests when the fragment stops.
        RequestManager.cancelAll(TAG);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
    
    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.refresh_home_settings_help, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_refresh:
            refresh();
            return true;
        default:
            break;
        }
        return false;
    }

    protected void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    protected boolean isEndReached() {
        return endReached;
    }

    public boolean isLoading() {
        return loading;
    }

    protected void refresh() {
        page = 0;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        setEndReached(false);
        loadPage(page);
    }

    protected void loadMore() {
        // A call while loading or after the end only hides the footer and leaves page unchanged.
        if (!isLoading() && !isEndReached()) {
            loadPage(++page);
        } else {
            hideFooter();
        }
    }

    protected void loadPage(int resetPage) {
        // When offline, only a toast is shown and no loading state is set.
        if (!App.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        } else {
            if (resetPage == 0) {
                Logger2.logDebug(TAG, "start loading page == 0");
                showLoading();
            } else {
                showFooterLoading();
            }
            // getNews is told only whether this is the first page, not the page number itself.
            ApiClient.INSTANCE.getNews(TAG, new NewsItemsListener(this), new NewsErrorListener(this), resetPage == 0 ? true : false);
        }
    }



    private View createFooterView(ListView listView) {
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.zzz_more, listView, false);
        View loadMore = footerView.findViewById(R.id.button_load_more);
        loadMore.setOnClickListener(new NewsRetryClickListener(this));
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

    protected void onPageLoaded(List<NewsItem> result) {
        if (getActivity() == null) {
            // fragment is detached
            return;
        }
        Logger2.logInfo(TAG, "Results: " + result.size());
        // A first page replaces the list instead of appending to it.
        if (page == 0) {
            footerView.setVisibility(View.VISIBLE);
            items.clear();
        }
        hideLoading();
        showFooterButton();

        items.addAll(result);
        // A page ends the list when it is empty, holds fewer than 20 items, or page is 20 or more;
        // a full page of 20 at page 3 keeps paging, while 12 items stop it.
        if (result.isEmpty() || page >= 20 || result.size() < 20) {
            setEndReached(true);
            hideFooter();
        }

        if (errorView != null) {
            // The error view doubles as the empty state, shown whenever no items remain after this
            // page.
            errorView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        adapter.notifyDataSetChanged();
        if (page == 0) {
            // Jumps back to the top after a reload; any failure finding the list is printed and
            // reported through Tracking rather than thrown.
            try {
                ExpandableListView list = (ExpandableListView) getView().findViewById(android.R.id.list);
                list.setSelectionAfterHeaderView();
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
        hideLoading();
    }
    
    protected void onLoadError(VolleyError error) {
        if (getActivity() == null) {
            // fragment is detached
            return;
        }
        // After an error, the footer button stays available for a retry, and the error view is
        // shown even if older items remain.
        showFooterButton();
        hideLoading();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
    }

    protected void showLoading() {
        // Drives only the full-screen wait view and the pull-to-refresh indicator; footer loads
        // use showFooterLoading instead.
        loading = true;
        waitView.setVisibility(View.VISIBLE);
        if (pullToRefresh!= null) {
            pullToRefresh.setRefreshing(true);
        }
    }

    protected void hideLoading() {
        loading = false;
        waitView.setVisibility(View.GONE);
        if (pullToRefresh != null) {
            pullToRefresh.setRefreshComplete();
        }
    }
}
