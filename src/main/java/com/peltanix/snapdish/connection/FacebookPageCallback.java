/*
 * Reacts to a Facebook login on ConnectionFacebookPage. Success closes the page with RESULT_OK,
 * and failure shows a toast but leaves the page open. Cancel asks the user either to retry through
 * RetryListener or to give up through CancelShareListener.
 */
package com.peltanix.snapdish.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.peltanix.snapdish.R;

class FacebookPageCallback implements LoginCallbacks {

    final ConnectionFacebookPage page;


    FacebookPageCallback(ConnectionFacebookPage page)
    {
        this.page = page;
    }

    @Override
    public void onLoginSuccess() {
        this.page.setResult(Activity.RESULT_OK);
        this.page.finish();
    }

    @Override
    public void onLoginFailure() {
        Toast.makeText(this.page, R.string.error_facebook_retrieving_information, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoginCancel() {
        new AlertDialog.Builder(this.page)
            .setMessage(R.string.error_facebook_publish_action_permissions_denied)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(false)
            .setPositiveButton(R.string.retry, new RetryListener(this))
            .setNegativeButton(R.string.cancel, new CancelShareListener(this))
            .create().show();
    }
}
