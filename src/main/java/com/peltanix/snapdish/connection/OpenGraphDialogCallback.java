/*
 * Reacts to the publish-permission login that ShareClickListener starts. Success dismisses the
 * configuration, and failure shows a toast and then dismisses it. Cancel shows a dialog whose
 * retry goes to GotItListener and whose cancel goes to DismissSharesListener.
 */
package com.peltanix.snapdish.connection;

import android.app.AlertDialog;
import android.widget.Toast;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

class OpenGraphDialogCallback implements LoginCallbacks {

    final ShareClickListener listener;


    OpenGraphDialogCallback(ShareClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onLoginSuccess() {
        this.listener.configuration.dismiss();
    }

    @Override
    public void onLoginFailure() {
        Toast.makeText(this.listener.configuration.getActivity(), R.string.error_facebook_retrieving_information, Toast.LENGTH_LONG).show();
        this.listener.configuration.dismiss();
    }

    @Override
    public void onLoginCancel() {
        // If building or showing the dialog throws, the exception is printed and sent to
        // Tracking.logException, and the configuration is dismissed, so the flow still ends with
        // the configuration closed.
        try {
            new AlertDialog.Builder(this.listener.configuration.getActivity())
                .setMessage(R.string.error_facebook_publish_action_permissions_denied)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, new GotItListener(this))
                .setNegativeButton(R.string.cancel, new DismissSharesListener(this))
                .create().show();
        } catch (Exception exception){
            exception.printStackTrace();
            Tracking.logException(exception);
            this.listener.configuration.dismiss();
        }
    }
}
