/*
 * Each list goes straight to onPageLoaded without a page number, so the fragment itself must
 * remember which page it asked for.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;

import java.util.List;

/**
 * Hands a page of search results to the fragment.
 */
class PageResponseListener<T> implements Response.Listener<List<T>> {
	final SearchFragment<T> fragment;

	PageResponseListener(SearchFragment<T> fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(List<T> items) {
		fragment.onPageLoaded(items);
	}
}
