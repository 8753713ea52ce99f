/*
 * Handles a failed promotion request by stopping the progress on the multi menu item and showing a
 * long connection-error toast.
 */
package com.peltanix.snapdish;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class PromotionErrorListener extends ErrorLogListener {
    final PromotionActivity activity;

    PromotionErrorListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

        // Clears the progress state that was set on the multi item while the request ran.
        activity.setMenuItemProgress(R.id.menu_multi, false);

        Toast.makeText(activity, R.string.connection_error, Toast.LENGTH_LONG).show();
    }
}
