package com.peltanix.snapdish;

import android.view.View;

/**
 * Pull-to-refresh callback for the notice list. Every pull reloads it through refresh().
 */
class NoticeRefreshListener implements uk.co.senab.actionbarpulltorefresh.library.a.b_2 {
  final FragmentNotice fragment;

  NoticeRefreshListener(FragmentNotice fragment) {
    this.fragment = fragment;
  }

  @Override
  public void a(View view) {
    fragment.refresh();
  }
}
