/*
 * Handles a failed notice request: after the base listener's handling, and only while the fragment
 * is still live with a view, it stops the refresh indicator, resyncs the filter group and shows a
 * short connection-error toast.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class NoticeErrorListener extends ErrorLogListener {
  final FragmentNotice fragment;

  NoticeErrorListener(FragmentNotice fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    super.onErrorResponse(volleyError);
    if ((fragment.getActivity() == null) || fragment.getView() == null || fragment.destroyed) {
      return;
    }

    fragment.hideActivityRefreshing();
    fragment.syncFilterGroup();
    Toast.makeText(fragment.getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();

  }
}
