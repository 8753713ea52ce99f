/*
 * Logs in to a service through a single HTTP GET made off the UI thread. onPreExecute reads the
 * email and password from the activity's fields and shows the wait panel. performLogin sends them
 * as query parameters and passes the JSON reply to the activity's parseResponse. handleLoginResult
 * then finishes the activity with RESULT_OK, or shows an error and leaves it open. The email and
 * password fields are written on the UI thread before the background step reads them.
 */
package com.peltanix.snapdish.connection;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.HttpApiClient;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ApiLoginTask extends AsyncTask{
    
    private String email;
    private String password;

    final _ConnectionApi api;

    ApiLoginTask(_ConnectionApi apiActivity)
    {
        api = apiActivity;
    }

    protected Object doInBackground(Object params[])
    {
        Void voids[] = (Void[])params;
        return performLogin(voids);
    }

    protected void onPostExecute(Object obj)
    {
        Boolean success = (Boolean)obj;
        handleLoginResult(success);
    }

    protected void onPreExecute()
    {
        email = ((EditText)api.findViewById(R.id.edit_email)).getText().toString();
        password = ((EditText)api.findViewById(R.id.edit_password)).getText().toString();
        // An empty field cancels the task before any request is sent; AsyncTask then does not
        // deliver onPostExecute, so handleLoginResult never runs in this case.
        if(email.equals("") || password.equals(""))
        {
            Toast.makeText(api, R.string.error_login_failure, Toast.LENGTH_LONG).show();
            api.setResult(Activity.RESULT_CANCELED);
            cancel(true);
        } else
        {
            api.waitText.setText(R.string.progress_loading);
            api.waitLayout.setVisibility(View.VISIBLE);
        }
    }

    protected Boolean performLogin(Void voids[])
    {
        // The URL takes the form endpointUrl?serviceType=email&passwordKey=password, and only the
        // two user values are URL-encoded; for example the email "a b@c" is sent as "a+b%40c".
        String content = HttpApiClient.httpGet((new StringBuilder(String.valueOf(api.endpointUrl))).append("?").append(api.serviceType).append("=").append(encodeParam(email)).append("&").append(api.passwordKey).append("=").append(encodeParam(password)).toString());
        boolean success = false;
        try
        {
            // A null reply makes new String throw, and a reply that is not JSON makes JSONObject
            // throw; the catch turns both into false. parseResponse runs on the worker thread.
            JSONObject json = new JSONObject(new String(content));
            success = api.parseResponse(json);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            Tracking.logException(exception);
        }
        return Boolean.valueOf(success);
    }

    private static String encodeParam(String value)
    {
        try
        {
            // UTF-8 support is required on every Java platform, so this catch is not expected to
            // run.
            return URLEncoder.encode(value, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    protected void handleLoginResult(Boolean success)
    {
        api.waitLayout.setVisibility(View.GONE);
        // On failure the activity is not finished, so the form stays on screen for another
        // attempt.
        if(success.booleanValue())
        {
            api.setResult(Activity.RESULT_OK);
            api.finish();
        } else
        {
            Toast.makeText(api, R.string.error_login_failure, Toast.LENGTH_LONG).show();
            api.setResult(Activity.RESULT_CANCELED);
        }
    }
}
