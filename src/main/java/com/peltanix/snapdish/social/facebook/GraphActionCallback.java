/*
 * Callback for one Open Graph post: it remembers the action type and, on completion, reports a
 * failure to Tracking or logs the success.
 */
package com.peltanix.snapdish.social.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;

/**
 * Result of an Open Graph post: errors are logged, success only noted.
 */
class GraphActionCallback implements GraphRequest.Callback {

    /**
     * Kept only to name the action in the log and error messages.
     */
    final String actionType;

    GraphActionCallback(String actionType) {
        this.actionType = actionType;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        // An error is wrapped in a new Exception purely for Tracking; nothing is retried or shown
        // to the user.
        if (response.getError() != null) {
            Tracking.logException(new Exception("Open graph action " + actionType + " failed: "
                    + response.getError().getErrorMessage()));
        } else {
            Logger2.logDebug(FacebookOpenGraph.TAG, "Open graph action " + actionType + " posted.");
        }
    }
}
