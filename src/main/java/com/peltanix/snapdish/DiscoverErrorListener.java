/*
 * Handles a failed request for one Discover section by logging it, stopping the refresh indicator
 * and hiding that section's view plus an optional second view. Each section gets its own instance,
 * built with the ids to hide.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class DiscoverErrorListener extends ErrorLogListener
{
    final FragmentDiscover fragment;
    final int              viewId;
    final int              hideId;

    DiscoverErrorListener(FragmentDiscover fragment, int viewId, int hideId)
    {
        this.fragment = fragment;
        this.viewId = viewId;
        this.hideId = hideId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError)
    {
        super.onErrorResponse(volleyError);
        if (fragment.getActivity() == null || fragment.getView() == null || fragment.destroyed) {
            return;
        }
        fragment.hideActivityRefreshing();
        fragment.getView().findViewById(viewId).setVisibility(View.GONE);
        // A hideId of 0 means there is no second view; generated Android resource ids are never 0,
        // so it cannot match a real view.
        if (hideId != 0) {
            fragment.getView().findViewById(hideId).setVisibility(View.GONE);
        }
    }
}
