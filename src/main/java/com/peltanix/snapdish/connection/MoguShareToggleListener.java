/*
 * Toggles a checkbox row, stores its state under fb_oga_share_mogu_active, and sends that state to
 * the server as the "yummy" Open Graph status.
 */
package com.peltanix.snapdish.connection;

import android.view.View;
import android.widget.CheckedTextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.IgnoreResponseListener;

class MoguShareToggleListener implements View.OnClickListener {
    final OpenGraphActionConfiguration configuration;

    MoguShareToggleListener(OpenGraphActionConfiguration openGraphActionConfiguration) {
        configuration = openGraphActionConfiguration;
    }

    @Override
    public void onClick(View view) {
        ((CheckedTextView) view).toggle();
        // The preference is committed before the request. The response is ignored and errors are
        // only logged, so the stored value stays as toggled.
        boolean value = ((CheckedTextView) view).isChecked();
        configuration.prefs.edit().putBoolean("fb_oga_share_mogu_active", value).commit();
        ApiClient.INSTANCE.setOpenGraphStatus(null,
                new IgnoreResponseListener<>(),
                new ErrorLogListener(),
                "yummy",
                value
        );
    }
}
