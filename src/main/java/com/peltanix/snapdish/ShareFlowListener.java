package com.peltanix.snapdish;

import android.widget.Toast;

import com.peltanix.snapdish.libs.ActionCallback;

/**
 * Ties a share flow's progress to the feed fragment's refresh indicator. Both finish and fail hide
 * it, and fail also shows a long toast.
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
  public void finish() {
    menuItemListener.shareMenuListener.adapter.fragment.hideActivityRefreshing();
  }

  @Override
  public void fail() {
    menuItemListener.shareMenuListener.adapter.fragment.hideActivityRefreshing();
    Toast.makeText(menuItemListener.shareMenuListener.adapter.fragment.getActivity(),
        R.string.share_prep_failed, Toast.LENGTH_LONG).show();
  }
}
