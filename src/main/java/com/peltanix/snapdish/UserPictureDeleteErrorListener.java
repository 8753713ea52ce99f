/*
 * When deleting the user picture fails, logs through ErrorLogListener and shows a long
 * connection-error toast on the application context, which needs no fragment or activity.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class UserPictureDeleteErrorListener extends ErrorLogListener {

  final ProfileMenuListener parent;

  UserPictureDeleteErrorListener(ProfileMenuListener parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    super.onErrorResponse(error);
    Toast.makeText(App.getInstance(), R.string.error_connection, Toast.LENGTH_LONG).show();
  }
}
