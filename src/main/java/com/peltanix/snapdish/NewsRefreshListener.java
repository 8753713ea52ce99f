/*
 * Pull-to-refresh callback that reloads the news fragment each time a refresh gesture starts.
 */
package com.peltanix.snapdish;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

class NewsRefreshListener implements OnRefreshListener {
final NewsListFragment fragment;
NewsRefreshListener(NewsListFragment f) {
	fragment = f;
}
@Override
public void onRefreshStarted(View view) {
	fragment.refresh();
}
}
