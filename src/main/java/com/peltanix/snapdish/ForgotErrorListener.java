/*
 * Shows why a password-reset request failed, unless the activity is already destroyed, by hiding
 * the wait overlay and showing the error text.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peltanix.snapdish.api.ApiError;
import com.peltanix.snapdish.libs.Tracking;

class ForgotErrorListener implements Response.ErrorListener
{
    final Forgot owner;

    ForgotErrorListener(Forgot owner)
    {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError e)
    {
        if (owner.destroyed) { return; }
        owner.findViewById(R.id.layout_forgot_wait).setVisibility(View.GONE);
        TextView mTextError = (TextView) owner.findViewById(R.id.error);
        mTextError.setVisibility(View.VISIBLE);
        // An ApiError is taken to mean the address is not registered. Any other failure counts as
        // a connection error, with its stack trace printed and sent to Tracking.
        if (e instanceof ApiError) {
            mTextError.setText(
                    owner.getString(R.string.oops) + "\n" +
                            owner.getString(R.string.unregistered_email_address));
        } else {
            mTextError.setText(R.string.error_connection);
            e.printStackTrace();
            Tracking.logException(e);
        }
    }
}
