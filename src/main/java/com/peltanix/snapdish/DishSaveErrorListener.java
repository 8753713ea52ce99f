package com.peltanix.snapdish;

import android.widget.Toast;

import com.peltanix.snapdish.api.ErrorLogListener;

/**
 * Handles saving dish errors
 * All errors are logged and displayed to user
 */
class DishSaveErrorListener extends ErrorLogListener {
    final EditDish activity;
    
    DishSaveErrorListener(EditDish activity) {
        this.activity = activity;
    }
    
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Unlike the load errors, the editor stays open so the user can retry the save.
        super.onErrorResponse(error);

        activity.hideRefreshing();
        Toast.makeText(activity, R.string.error_connection, Toast.LENGTH_SHORT).show();
    }
    
}
