/*
 * Forwards a pull-to-refresh gesture on the notice list to the fragment's refresh method.
 */
package com.peltanix.snapdish;

import android.view.View;

class NoticeRefreshListener implements uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener {
  final FragmentNotice fragment;

  NoticeRefreshListener(FragmentNotice fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefreshStarted(View view) {
    fragment.refresh();
  }
}
