/*
 * Logs an Open Graph request error through ErrorLogListener, then asks the configuration to
 * refresh its toggles.
 */
package com.peltanix.snapdish.connection;

import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ErrorLogListener;

class OpenGraphErrorCallback extends ErrorLogListener {
    final OpenGraphActionConfiguration configuration;

    OpenGraphErrorCallback(OpenGraphActionConfiguration openGraphActionConfiguration) {
        configuration = openGraphActionConfiguration;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        // The parent logs the error first, and the toggles are refreshed only afterwards.
        super.onErrorResponse(volleyerror);
        configuration.refreshToggles();
    }
}
