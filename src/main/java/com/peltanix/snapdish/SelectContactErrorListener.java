/*
 * Handles a failed contact request by printing the stack trace and sending the exception to
 * Tracking. Nothing is shown to the user.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltanix.snapdish.libs.Tracking;

class SelectContactErrorListener implements Response.ErrorListener {
    SelectContactUserList list;

    SelectContactErrorListener(SelectContactUserList list) {
        this.list = list;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Tracking.logException(error);
    }
}
