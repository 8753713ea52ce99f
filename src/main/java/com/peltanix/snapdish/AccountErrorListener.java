/*
 * Handles a failed account-data request by logging it through the base listener. If the fragment
 * is still alive and has a view and an activity, it also stops the refresh indicator and shows a
 * long connection-error toast.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class AccountErrorListener extends ErrorLogListener
{
    final FragmentAccount owner;

    AccountErrorListener(FragmentAccount owner)
    {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError)
    {
        // Logging runs before the guard, so failures are recorded even after the fragment has
        // gone.
        super.onErrorResponse(volleyError);
        if (owner.destroyed || owner.getView() == null || owner.getActivity() == null) {
            return;
        }
        owner.hideActivityRefreshing();
        Toast.makeText(owner.getActivity(), R.string.connection_error, Toast.LENGTH_LONG)
                .show();
    }
}
