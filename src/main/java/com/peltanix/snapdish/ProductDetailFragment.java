/*
 * load runs two requests side by side. The product request ends in showProduct, which stores the
 * product, hides the spinner, sets the title and posts a ProductInfoBinder. Dish requests fill a
 * three-column grid one page at a time. Paging uses four fields: page (the last page received),
 * requestedPage (the page in flight), loading and endReached. onDishesLoaded copies requestedPage
 * into page, and the error listener only clears loading.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Product;
import com.peltanix.snapdish.ui.FollowButton;
import com.peltanix.snapdish.ui.adapter.DishGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's page: its owner with a follow button, its picture and description, a link to its
 * site, and the dishes that used it, paged as a grid.
 */
public class ProductDetailFragment extends BaseFragment implements View.OnClickListener {

	private static final int COLUMNS = 3;
	/**
	 * PAGE_SIZE is 3 * 8 = 24 dishes, which is eight full grid rows. Page n starts at offset 24 *
	 * n, so page 2 asks for offset 48.
	 */
	private static final int PAGE_SIZE = COLUMNS * 8;

	/**
	 * It is shown on every load, and within this class it is hidden only by showProduct. The
	 * spinner therefore follows the product request, not the dishes.
	 */
	View progressView;
	/**
	 * Package-private so ProductDishesErrorListener can clear it. It is true while a page request
	 * is outstanding.
	 */
	boolean loading;

	private String productId;
	private Product product;
	private List<Dish> dishes = new ArrayList<Dish>();
	private DishGridAdapter adapter;
	private int page;
	/**
	 * The page asked for by the latest loadPage. It becomes page only when a reply arrives, so a
	 * failed request leaves page unchanged.
	 */
	private int requestedPage;
	private boolean endReached;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		productId = getArguments().getString("com.peltanix.snapdish.PRODUCT_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_product_detail, container, false);

		ListView listView = (ListView) v.findViewById(R.id.list);
		// The product info is a header, so it scrolls with the dishes.
		listView.addHeaderView(inflater.inflate(R.layout.zzz_product_header, listView, false), null, false);
		adapter = new DishGridAdapter(getActivity(), dishes, COLUMNS, new RefreshListener(this));
		adapter.setActionListener(new DishActionListener(this));
		listView.setAdapter(adapter);
		// Image loading pauses during a fling but keeps running during a touch scroll.
		listView.setOnScrollListener(new com.nostra13.universalimageloader.core.assist.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true));

		((FollowButton) v.findViewById(R.id.button_follow)).setOnFollowStatusChangeListener(new ProductFollowListener(this));

		progressView = v.findViewById(R.id.wait);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		load(false);
	}

	@Override
	public void refresh() {
		load(true);
	}

	private void load(boolean forceUpdate) {
		progressView.setVisibility(View.VISIBLE);
		ApiClient.INSTANCE.getProduct(getRequestTag(), new ProductResponseListener(this),
				new ProductErrorListener(this), forceUpdate, productId);
		// Reset before page 0 is requested, so a refresh can page again after the end had been
		// reached.
		endReached = false;
		loadPage(0, forceUpdate);
	}

	void showProduct(Product product) {
		this.product = product;
		// A reply can arrive after the view is gone. The product is stored first anyway.
		if (getView() == null) {
			return;
		}
		progressView.setVisibility(View.GONE);
		((BaseActivity) getActivity()).setActionBarTitle(product.getTitle());
		getView().post(new ProductInfoBinder(this, product.getUser(), product));
	}

	/**
	 * Asks for the next page of dishes, unless one is loading or the last one has arrived.
	 */
	void loadMore() {
		// Example: page 0 returned 24 dishes and nothing is loading, so this asks for page 1 at
		// offset 24.
		if (!loading && !endReached) {
			loadPage(page + 1, false);
		}
	}

	private void loadPage(int page, boolean skipCache) {
		loading = true;
		requestedPage = page;
		ApiClient.INSTANCE.getDishes(getRequestTag(), new ProductDishesListener(this),
				new ProductDishesErrorListener(this), skipCache, DishResultsType.PRODUCT, productId, null,
				PAGE_SIZE, PAGE_SIZE * page, null);
	}

	void onDishesLoaded(List<Dish> result) {
		loading = false;
		page = requestedPage;
		// The first page replaces the list; later pages are appended.
		if (page == 0) {
			dishes.clear();
		}
		dishes.addAll(result);
		// A short page is the last one.
		endReached = result.size() < PAGE_SIZE;
		// Example: a reply of 10 dishes is fewer than 24, so endReached is set and loadMore stops.
		// Exactly 24 keeps paging, and an empty next page then ends it.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The listeners are set only once the product is shown.
		switch (v.getId()) {
			case R.id.layout_info_sub:
				Intent profile = new Intent(getActivity(), ProfileActivity.class);
				profile.putExtra("com.peltanix.snapdish.USERID", product.getUser().getId());
				startActivity(profile);
				break;
			case R.id.cover_image:
				Intent zoom = new Intent(getActivity(), Zoom.class);
				zoom.setData(Uri.parse(product.getImage().getUrl()));
				startActivity(zoom);
				break;
		}
	}
}
