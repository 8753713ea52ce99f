/*
 * Turns a Facebook share error into a log entry, a tracked exception and a long toast carrying the
 * error text. The listener it holds is used only to reach a fragment for that message.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;

/**
 * Result handler for the Facebook share dialog. Success and cancel are only logged.
 */
class FacebookShareMenuCallback implements FacebookCallback {
  /**
   * Its shareMenuListener chain must still lead to an attached fragment for onError to build the
   * message.
   */
  final ShareMenuItemListener menuItemListener;

  FacebookShareMenuCallback(ShareMenuItemListener menuItemListener) {
    this.menuItemListener = menuItemListener;
  }

  @Override
  public void onSuccess(Object o) {
    // The raw callback result is cast to Sharer.Result, and any other type throws
    // ClassCastException.
    handleSuccess((Sharer.Result) o);
  }

  /**
   * The result is not read; only the fixed message is logged.
   */
  public void handleSuccess(Sharer.Result result) {
    Logger2.logInfo(BaseFragment.logTag, "Success!");
  }

  @Override
  public void onCancel() {
    Logger2.logInfo(BaseFragment.logTag, "Cancel!");
  }

  @Override
  public void onError(FacebookException e) {
    Logger2.logInfo(BaseFragment.logTag, String.format("Error: %s", e.toString()));
    Tracking.logException(e);

    // The toast uses the application context, but the message is read through the fragment, which
    // must still be attached or getString throws.
    Toast.makeText(App.getInstance(), menuItemListener.shareMenuListener.adapter.fragment.getString(R.string.error_share_dish)
        + e.toString(), Toast.LENGTH_LONG).show();
  }
}
