/*
 * On a failed featured-users request, prints and tracks the error, stops the refresh indicator and
 * shows a long connection-error toast; the current list is left unchanged.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltanix.snapdish.libs.Tracking;

class FeaturedUsersErrorListener implements Response.ErrorListener {

    final FeaturedUserActivity activity;

    FeaturedUsersErrorListener(FeaturedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Tracking.logException(error);

        this.activity.hideRefreshing();

        Toast.makeText(this.activity, R.string.connection_error, Toast.LENGTH_LONG).show();
    }

}
