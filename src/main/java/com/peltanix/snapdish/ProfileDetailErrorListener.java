/*
 * Handles a failed profile-detail request: after the base class logs the error, it hides the
 * loading view and shows a short connection-error toast, but only while the fragment is attached
 * and not marked destroyed.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class ProfileDetailErrorListener extends ErrorLogListener {

  final ProfileDetailFragment fragment;
  
  ProfileDetailErrorListener(ProfileDetailFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void onErrorResponse(VolleyError error) {
    super.onErrorResponse(error);
    if (fragment.getActivity() != null && !fragment.destroyed) {
      fragment.loadingView.setVisibility(View.GONE);
      Toast.makeText(fragment.getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
    }
  }
}
