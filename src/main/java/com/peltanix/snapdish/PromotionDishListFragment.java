package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.api.UrlFilter;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.adapter.DishGridAdapter;

/**
 * The dishes of one promotion, tagged with its title, under the promotion's page when it has
 * one. The page starts collapsed and expands on a tap.
 */
public class PromotionDishListFragment extends DishListFragment {

	Promotion promotion;
	private String userId;

	/**
	 * The promotion is stored as JSON in the arguments, so it is rebuilt when the fragment is
	 * recreated.
	 */
	static PromotionDishListFragment newInstance(Promotion promotion, String userId) {
		PromotionDishListFragment f = new PromotionDishListFragment();

		Bundle args = new Bundle();
		// Campaigns list only homemade dishes, through CAMPAIGN's default filter.
		args.putSerializable("type", promotion.getPromoType() == Promotion.Type.CAMPAIGN ?
				DishResultsType.CAMPAIGN : DishResultsType.CUISINE);
		args.putString("promotion", App.storageManager.gson.toJson(promotion));
		args.putString("userId", userId);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		promotion = App.storageManager.gson.fromJson(getArguments().getString("promotion"), Promotion.class);
		userId = getArguments().getString("userId");
	}

	@Override
	protected ListAdapter createAdapter() {
		DishGridAdapter adapter = new DishGridAdapter(getActivity(), getItems(), columns, new FragmentRefreshListener(this));
		adapter.setActionListener(new PromotionDishActionListener(this));
		return adapter;
	}

	@Override
	protected View createHeaderView(ListView listView) {
		String url = promotion.getMeta() != null ? promotion.getMeta().getUrl() : null;
		// Without a page there is no header.
		if (url == null || "".equals(url)) {
			return null;
		}

		View header = LayoutInflater.from(getActivity()).inflate(R.layout.zzz_expandable_webview, listView, false);
		FrameLayout details = (FrameLayout) header.findViewById(R.id.web_view_wrapper);
		RelativeLayout more = (RelativeLayout) header.findViewById(R.id.toggle_expand);

		// Collapsed, the page takes half the screen height.
		int collapsedHeight = App.getScreenHeight() / 2;
		details.getLayoutParams().height = collapsedHeight;
		((TextView) more.findViewById(R.id.text_more)).setText(R.string.view_entry_details);
		more.setOnClickListener(new ExpandDetailsClickListener(this, details, more, collapsedHeight));

		// The page is served for the signed-in user, so it gets the API credentials.
		WebView webView = (WebView) header.findViewById(R.id.web_view);
		Utils.loadUrlWithCallback(webView, ApiClient.INSTANCE.getApiUrl(url).withApiKey().toString(),
				new PromotionWebViewClient(this, more));

		return header;
	}

	@Override
	public void dispatchRequest(int page, String filter) {
		// The promotion's title selects its dishes; a user id narrows them to that user's.
		ApiClient.INSTANCE.getDishes(
				getRequestTag(),
				createSuccessListener(),
				createErrorListener(),
				page == 0,
				resultsType,
				parentObjectId,
				new UrlFilter[]{selectedFilter,
						new UrlFilter("tg", promotion.getTitle(), UrlFilter.Type.QUERY),
						userId != null ? new UrlFilter("uid", userId, UrlFilter.Type.QUERY) : null},
				getMinPageSize(),
				getMinPageSize() * page,
				null);
	}
}
