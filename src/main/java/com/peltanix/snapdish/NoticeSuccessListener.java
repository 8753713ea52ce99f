/*
 * Replaces the notice list with a successful response, unless the fragment is gone.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.model.EventNotice;

import java.util.List;

class NoticeSuccessListener implements Response.Listener<List<EventNotice>> {
  final FragmentNotice fragment;

  NoticeSuccessListener(FragmentNotice fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(List<EventNotice> response) {
    if (fragment.destroyed || fragment.getView() == null) {
      return;
    }

    fragment.hideActivityRefreshing();
    fragment.notices.clear();
    // Only on success is the requested page recorded as the active filter.
    fragment.filterType = fragment.requestPage;
    fragment.notices.addAll(response);
    fragment.noticeAdapter.notifyDataSetChanged();
    // Scrolls back to the top so the new first notice is visible.
    fragment.listView.setSelection(0);
  }
}
