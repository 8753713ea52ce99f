/*
 * Click handler that asks the news fragment to load more items when the retry view is tapped.
 */
package com.peltanix.snapdish;

import android.view.View;

class NewsRetryClickListener implements View.OnClickListener {
final NewsListFragment fragment;
NewsRetryClickListener(NewsListFragment f) {
	fragment=f;
}
@Override
public void onClick(View v) {

	// 다음 항목을 더 불러옵니다.
	fragment.loadMore();
}
}
