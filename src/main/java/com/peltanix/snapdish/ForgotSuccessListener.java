/*
 * On a successful password-reset request, hides the wait overlay, tells the user the mail was sent
 * and closes the screen with RESULT_OK.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

class ForgotSuccessListener implements Response.Listener<JSONObject>
{
    final Forgot owner;

    ForgotSuccessListener(Forgot owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        if (owner.destroyed) { return; }
        owner.findViewById(R.id.layout_forgot_wait).setVisibility(View.GONE);
        // The toast uses the application context, so it outlives this activity, which finishes
        // below.
        Toast.makeText(App.getInstance(), R.string.forgot_your_password_mail_sent,
                       Toast.LENGTH_LONG).show();
        // The result is set before finish so that the calling activity receives it.
        owner.setResult(Activity.RESULT_OK);

        owner.finish();
    }
}
