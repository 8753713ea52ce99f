/*
 * On a failed cuisine list request, the inherited error logging runs, and then the list's loading
 * indicator is hidden so the screen does not stay busy.
 */
package com.peltanix.snapdish;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class CuisineListErrorListener extends ErrorLogListener {

    final CuisineList cuisineList;
    
    CuisineListErrorListener(final CuisineList cuisineList) {
        this.cuisineList = cuisineList;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        super.onErrorResponse(e);
        cuisineList.hideLoading();
    }
}
