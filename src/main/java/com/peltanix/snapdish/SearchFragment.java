/*
 * Base for paged search lists. Setting a new query through setQuery resets to page 0 and requests
 * it, and loadNextPage advances to the following page. Requests go through requestPage, which uses
 * the dispatcher unless a subclass overrides it. Responses arrive in onPageLoaded or onLoadError
 * through listener objects built around this fragment. A query set before the view exists is held
 * in pendingQuery and applied once onViewCreated marks the fragment initialized. Subclasses must
 * supply the layout, adapter and item list, because the base versions throw.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.SearchDispatcher;
import com.peltanix.snapdish.libs.Tracking;

import java.util.List;

public abstract class SearchFragment<T> extends ListFragment {
	public static final String fragmentTag = SearchFragment.class.getSimpleName();
	
	private boolean initialized;
	private String pendingQuery;
	private String query;
	
	private boolean endReached;
	/**
	 * True from loadPage until a page loads or fails. While it is set, loadNextPage does not start
	 * another request.
	 */
	private boolean loading;
	private View waitView;
	private View footerView;
	
	protected View emptyView;
	private SearchDispatcher<T> dispatcher;
	protected int page;
	protected String defaultSort = "-text_relevance";
	protected String sort;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sort = defaultSort;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}
	
	protected int getLayoutId() {
		throw new RuntimeException("Not implemented");
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ListView lv = getListView();
		
		View headerView = createHeaderView(lv);
		if (headerView != null) {
			// Header and footer are added before setListAdapter, as older ListView versions
			// require.
			lv.addHeaderView(headerView);
		}
		View footerView = createFooterView(lv);
		if (footerView != null) {
			lv.addFooterView(footerView);
		}
		// The footer stays hidden until the first page arrives.
		hideFooter();
		
		setListAdapter(createAdapter());
		
		emptyView = view.findViewById(R.id.inc_empty);
		emptyView.setVisibility(View.GONE);
		((TextView) emptyView.findViewById(R.id.text_empty)).setText(R.string.no_results);
		
		waitView = view.findViewById(R.id.wait);
		waitView.setVisibility(View.GONE);

		lv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		
		// From here on, setQuery searches directly instead of storing the query.
		initialized = true;
		if (pendingQuery != null) {
			setQuery(pendingQuery);
			pendingQuery = null;
		} else if (isAutoLoad()) {
			resetAndSearch();
		}
	}
	
	public void setDispatcher(SearchDispatcher<T> requestDispatcher) {
		this.dispatcher = requestDispatcher;
	}
	
	protected ListAdapter createAdapter() {
		throw new RuntimeException("Not implemented");
	}
	
	protected boolean isAutoLoad() {
		return false;
	}
	
	protected int getPageSize() {
		return 10;
	}
	
	protected int getMaxPage() {
		return 20;
	}
	
	public void setQuery(String query) {
		if (!initialized) {
			pendingQuery = query;
			return;
		}
		// Repeating the current query does nothing, so the list is not reloaded.
		if (!query.equals(this.query)) {
			this.query = query;
			resetAndSearch();
		}
	}
	protected String getQuery() {
		return query;
	}
	
	protected void setEndReached(boolean endReached) {
		this.endReached = endReached;
	}
	
	protected boolean isEndReached() {
		return endReached;
	}
	
	protected String getSort() {
		return sort;
	}
	
	protected List<T> getItems() {
		throw new RuntimeException("Not implemented");
	}
	
	protected void resetAndSearch() {
		page = 0;
		setEndReached(false);
		loadPage(page);
	}
	
	protected void loadNextPage() {
		// While a load is running or after the end is reached, the footer is hidden instead of
		// making a request.
		if (loading || isEndReached()) {
			hideFooter();
		} else {
			page++;
			loadPage(page);
		}
	}
	
	protected void loadPage(int page) {
		loading = true;
		// The first page uses the full wait view, while later pages show a spinner in the footer.
		if (page == 0) {
			waitView.setVisibility(View.VISIBLE);
		} else {
			showFooterLoading();
		}
		requestPage(page, query);
	}
	
	protected void requestPage(int page, String query) {
		// Without a dispatcher the request is only logged and tracked.
		if (dispatcher == null) {
			Logger2.logInfo(fragmentTag, "No RequestDispatcher was set, therefore this request was ignored.");
			Tracking.logException(new Throwable("No RequestDispatcher was set, therefore this request was ignored."));
		} else {
			dispatcher.dispatch(createResponseListener(), createErrorListener(), page, getQuery(), getSort(), getPageSize());
		}
	}
	
	private View createHeaderView(ListView lv) {
		return null;
	}
	
	private View createFooterView(ListView lv) {
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.zzz_more, lv, false);
		footerView.findViewById(R.id.button_load_more).setOnClickListener(new LoadMoreClickListener(this));
		return footerView;
	}
	
	private void showFooterLoading() {
		footerView.setVisibility(View.VISIBLE);
		footerView.findViewById(R.id.layout_footer_loading).setVisibility(View.VISIBLE);
		footerView.findViewById(R.id.layout_footer_button).setVisibility(View.GONE);
	}
	
	private void showLoadMoreButton() {
		footerView.setVisibility(View.VISIBLE);
		footerView.findViewById(R.id.layout_footer_loading).setVisibility(View.GONE);
		footerView.findViewById(R.id.layout_footer_button).setVisibility(View.VISIBLE);
	}
	
	private void hideFooter() {
		footerView.setVisibility(View.GONE);
		footerView.findViewById(R.id.layout_footer_loading).setVisibility(View.GONE);
		footerView.findViewById(R.id.layout_footer_button).setVisibility(View.GONE);
	}
	
	protected Response.Listener<List<T>> createResponseListener() {
		return new PageResponseListener(this);
	}

	protected Response.ErrorListener createErrorListener() {
		return new PageErrorListener(this);
	}

    protected void onPageLoaded(List<T> items) {
    	if (getActivity() == null) {
			return;
		}
    	
    	// The adapter returned by createAdapter must be an ArrayAdapter for this cast to succeed.
    	ArrayAdapter<T> adapter = (ArrayAdapter<T>) getListAdapter();

    	// Page 0 replaces the list contents, while later pages append to them.
    	if (page == 0) {
			waitView.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			getItems().clear();
		}

		showLoadMoreButton();
		getItems().addAll(items);
		adapter.notifyDataSetChanged();

		// Paging ends on an empty page, at the page cap or on a short page. With a page size of
		// 10, a page of 7 items stops it, and so does reaching page 20.
		if (items.isEmpty() || page >= getMaxPage() || items.size() < getPageSize()) {
			setEndReached(true);
			hideFooter();
		}
		loading = false;
		
		// Show no results message
		emptyView.setVisibility(getItems().isEmpty() ? View.VISIBLE : View.GONE);
    }

	protected void onLoadError(VolleyError error) {
		// Reset before the detach check so a later load can still start, and with the failed page.
		loading = false;
		// After a failed first page this leaves page at -1, so the next loadNextPage asks for page
		// 0 again.
		page--;
		error.printStackTrace();
		Tracking.logException(error);
		// Once the fragment is detached, its state is still reset above but its views are not
		// touched.
		if (getActivity() == null) {
			return;
		}
		showLoadMoreButton();
		waitView.setVisibility(View.GONE);
		Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
	}
}
