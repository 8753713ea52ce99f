/*
 * Error callback for the dish query: it logs through the parent listener, shows the loading-error
 * toast and ends the dream, since nothing can be shown.
 */
package com.peltanix.snapdish.daydream;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ErrorLogListener;

class DishErrorListener extends ErrorLogListener {

    final DeliciousDaydream daydream;

    DishErrorListener(DeliciousDaydream daydream) {
        this.daydream = daydream;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        Toast.makeText(daydream, R.string.daydream_loading_error, Toast.LENGTH_LONG).show();
        daydream.finish();
    }
}
