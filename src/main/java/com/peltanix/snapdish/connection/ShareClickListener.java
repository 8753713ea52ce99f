/*
 * Handles a click on its view. When at least one share is active it logs in with publish
 * permission and lets OpenGraphDialogCallback finish; otherwise it just dismisses the
 * configuration.
 */
package com.peltanix.snapdish.connection;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final OpenGraphActionConfiguration configuration;


    ShareClickListener(OpenGraphActionConfiguration configuration)
    {
        this.configuration = configuration;
    }

    @Override
    public void onClick(View view) {
        if (this.configuration.isAnyShareActive()) {
            this.configuration.logInWithPublish(new OpenGraphDialogCallback(this));
        } else {
            this.configuration.dismiss();
        }
    }
}
