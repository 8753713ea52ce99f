/*
 * Expanding a group other than the last one collapses the previous group and, 500 ms later,
 * smoothly scrolls the list to the new group.
 */
package com.peltanix.snapdish;

import android.os.Handler;
import android.widget.ExpandableListView;

import com.peltanix.snapdish.ui.adapter.GroupExpandListener;

class NewsGroupExpandListener implements GroupExpandListener {
final NewsListFragment fragment;
int expandedGroup;
final ExpandableListView listView;

NewsGroupExpandListener(NewsListFragment f, ExpandableListView lv) {
	fragment = f;
	listView = lv;
	// -1 means no group has been expanded yet.
	expandedGroup = -1;
}

@Override
public void onExpand(int groupPosition) {
	if(groupPosition != expandedGroup) {
		listView.collapseGroup(expandedGroup);
		new Handler().postDelayed(new NewsScrollRunnable(this, groupPosition), 500);
	}
	expandedGroup = groupPosition;
}
}
