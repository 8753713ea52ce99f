/*
 * Dish search tab. It extends the paged search base with a dish type, two sort radio buttons and a
 * direct API request that bypasses the dispatcher. Results land in the local dishes list, which
 * getItems hands to the base class to clear and append.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.DishType;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.ui.ItemAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchDishesFragment extends SearchFragment<Guid> {
	public static final String dishesTag = SearchDishesFragment.class.getSimpleName();
	
	private List<Guid> dishes = new LinkedList<Guid>();
	private DishType dishType;
	
	/**
	 * The framework recreates fragments through this constructor, so a non-default type is
	 * restored from saved state in onActivityCreated.
	 */
	public SearchDishesFragment() {
		this(DishType.DISHES);
	}
	
	public SearchDishesFragment(DishType dishType) {
		this.dishType = dishType; 
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("type", dishType);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
        	dishType = (DishType) savedInstanceState.getSerializable("type");
        }
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Keeps this instance, with its list and dish type, across configuration changes.
		setRetainInstance(true);
		
		// Each radio button gets its sort key as a tag, and the button whose key matches
		// defaultSort starts checked.
		for (Map.Entry<String, Integer> e : sortButtonIds.entrySet()) {
			View radioButton = view.findViewById(e.getValue());
			if (e.getKey().equals(defaultSort)) {
				((RadioButton) radioButton).setChecked(true);
			}
			radioButton.setTag(e.getKey());
			radioButton.setOnClickListener(new FilterClickListener(this));
		}
	}
	
	/**
	 * Maps each sort key to the id of its radio button.
	 */
	protected static final Map<String, Integer> sortButtonIds = new HashMap<String, Integer>();
	
	static {
		sortButtonIds.put("-text_relevance", R.id.filter_relevance);
		sortButtonIds.put("-score", R.id.filter_popularity);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.search_tab_dishes;
	}

	@Override
	protected List<Guid> getItems() {
		return dishes;
	}

	@Override
	protected ListAdapter createAdapter() {
		return new ItemAdapter(getActivity(), 0, dishes, new ItemClickListener(this));
	}

	@Override
	protected int getPageSize() {
		// Matches the limit of 30 in requestPage, so any page with fewer than 30 dishes ends
		// paging.
		return 30;
	}
	
	@Override
	protected void loadPage(int page) {
		// A non-null empty query is refused with a toast and no request is made. A null query
		// still loads.
		if (getQuery() != null && getQuery().length() == 0) {
			Toast.makeText(getActivity(), R.string.error_please_input_searchword, Toast.LENGTH_LONG).show();
		} else {
			super.loadPage(page);
		}
	}

	@Override
	public void requestPage(int page, String query) {
		// No request tag is used. The offset is page * 30, so page 2 starts at 60.
		ApiClient.INSTANCE.searchDishes(
				null,
				createResponseListener(),
				createErrorListener(),
				(page == 0),
				query,
				dishType, 
				sort,
				30,
				page * 30);
	}
}
