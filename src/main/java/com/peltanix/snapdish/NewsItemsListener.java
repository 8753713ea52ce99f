/*
 * Passes a loaded page of news items to the fragment, and logs and reports any exception thrown
 * while it is applied.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.NewsItem;

import java.util.List;

class NewsItemsListener implements Response.Listener<List<NewsItem>> {
final NewsListFragment fragment;
NewsItemsListener(NewsListFragment f) {
	fragment=f;
}

@Override
public void onResponse(final List<NewsItem> list) {
	try {
		fragment.onPageLoaded(list);
	} catch (Exception e) {
		// 로딩 중 발생한 오류는 기록만 합니다.
		e.printStackTrace();
		Tracking.logException(e);
	}
}
}
