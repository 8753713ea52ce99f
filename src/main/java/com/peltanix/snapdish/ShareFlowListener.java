package com.peltanix.snapdish;

import android.widget.Toast;

import com.peltanix.snapdish.libs.ActionCallback;

/**
 * Ties a share flow's progress to the feed fragment's refresh indicator. Both cancel and finish hide
 * it, and finish (the failure end) also shows a long toast.
 */
class ShareFlowListener implements ActionCallback {
  final ShareMenuItemListener menuItemListener;

  ShareFlowListener(ShareMenuItemListener menuItemListener) {
    this.menuItemListener = menuItemListener;
  }

  @Override
  public void start() {
    menuItemListener.shareMenuListener.adapter.fragment.showActivityRefreshing();
  }

  @Override
  public void cancel() {
    menuItemListener.shareMenuListener.adapter.fragment.hideActivityRefreshing();
  }

  @Override
  public void finish() {
    menuItemListener.shareMenuListener.adapter.fragment.hideActivityRefreshing();
    Toast.makeText(menuItemListener.shareMenuListener.adapter.fragment.getActivity(),
        R.string.share_prep_failed, Toast.LENGTH_LONG).show();
  }
}
