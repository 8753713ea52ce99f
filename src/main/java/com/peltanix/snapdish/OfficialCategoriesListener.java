/*
 * Replaces the official account screen's categories with only those in the response that have at
 * least one official user, then refreshes the adapter and the empty view.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.OfficialCategory;

import java.util.ArrayList;
import java.util.List;

class OfficialCategoriesListener implements Response.Listener<List<OfficialCategory>> {
final OfficialAccount account;
OfficialCategoriesListener(OfficialAccount account) {
	super();
	this.account=account;
}

@Override
public void onResponse(final List<OfficialCategory> list) {
	// 회원들이 연관되어 있지 않은 카테고리는 보이지 않습니다.
	account.hideRefreshing();
	account.categories.clear();
	List<OfficialCategory> categories = new ArrayList<OfficialCategory>();
	// Matching categories are collected in a local list and added with a single addAll before the
	// adapter is notified.
	for (OfficialCategory category : list) {
		if(!category.getOfficialUsers().isEmpty()) {
			categories.add(category);
		}
	}
	account.categories.addAll(categories);
	account.adapter.notifyDataSetChanged();
	account.updateEmptyView();
}

}
