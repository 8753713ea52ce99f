/*
 * Handles any failed dish load in the dish editor, whatever the error type: it logs through the
 * base listener, stops the refresh indicator, shows a connection error toast and closes the
 * editor, so the caller sees a cancelled result.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.widget.Toast;

import com.peltanix.snapdish.api.ErrorLogListener;

/**
 * Displays errors in dish response
 * Errors are logged and displayed to user
 */
class EditDishLoadErrorListener extends ErrorLogListener {
    final EditDish activity;
    
    EditDishLoadErrorListener(EditDish activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The error is logged by the base class, then the editor closes with RESULT_CANCELED.
        super.onErrorResponse(error);

        activity.hideRefreshing();
        Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_LONG).show();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
    
}
