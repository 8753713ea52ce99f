/*
 * Click handler that asks the owning list fragment to fetch its next page each time the bound view
 * is tapped.
 */
package com.peltanix.snapdish;

import android.view.View;

class BaseListFragmentClickListener implements View.OnClickListener {
final BaseListFragment fragment;

BaseListFragmentClickListener(BaseListFragment f) {
	fragment=f;
}

@Override
public void onClick(View v) {
	fragment.loadNextPage();
}
}
