/*
 * Handles a failed profile request by hiding the progress view and showing a short
 * connection-error toast.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class ProfileFragmentErrorListener extends ErrorLogListener {
    final ProfileFragment fragment;

    ProfileFragmentErrorListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The superclass handling runs first, whatever state the fragment is in.
        super.onErrorResponse(error);

        // The UI is touched only while the fragment is attached and not flagged destroyed, so a
        // late error after leaving the screen changes nothing visible.
        if (fragment.getActivity() != null && !fragment.destroyed) {
            fragment.progressView.setVisibility(View.GONE);
            Toast.makeText(fragment.getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
