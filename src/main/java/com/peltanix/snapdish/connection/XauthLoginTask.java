/*
 * Signs in to a service with xAuth. onPreExecute reads the email and password from the activity
 * and shows the wait panel. performXauth sends them, with the app key and secret, to the service's
 * xauth.json endpoint on a worker thread. handleResult finishes the activity on success, or shows
 * an error and keeps it open. A reply counts as success only if it parses as JSON and has no
 * "error" key; the activity's onXauthSuccess then receives the parsed object.
 */
package com.peltanix.snapdish.connection;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.HttpApiClient;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class XauthLoginTask extends AsyncTask {
    private String email;
    private String password;
    final _ConnectionXauth activity;

    XauthLoginTask(_ConnectionXauth xauthactivity) {
        activity = xauthactivity;
    }

    @Override
    protected Object doInBackground(Object params[]) {
        Void voids[] = (Void[]) params;
        return performXauth(voids);
    }

    @Override
    protected void onPostExecute(Object obj) {
        Boolean success = (Boolean) obj;
        handleResult(success);
    }

    @Override
    protected void onPreExecute() {
        email = ((EditText) activity.findViewById(R.id.edit_email)).getText().toString();
        password = ((EditText) activity.findViewById(R.id.edit_password)).getText().toString();
        // Empty fields cancel the task before any request is sent, so onPostExecute and
        // handleResult do not run.
        if (email.equals("") || password.equals("")) {
            Toast.makeText(activity, R.string.error_login_failure, Toast.LENGTH_LONG).show();
            activity.setResult(Activity.RESULT_CANCELED);
            cancel(true);
        } else {
            activity.waitText.setText(R.string.progress_loading);
            activity.waitLayout.setVisibility(View.VISIBLE);
        }
    }

    protected Boolean performXauth(Void voids[]) {
        boolean flag = false;
        // The endpoint path embeds serviceType, so serviceType "x" gives a path ending in
        // /connect/x/xauth.json.
        String baseUrl = (new StringBuilder("https://api.photoapp.example/connect/")).append(activity.serviceType).append("/xauth.json").toString();
        String authUrl = (new StringBuilder(String.valueOf(baseUrl))).append("?api_key=").append(App.apiKey).append("&api_secret=").append(App.apiSecret).toString();
        // Only the user's email and password are URL-encoded; apiKey and apiSecret are appended as
        // they are.
        String requestUrl = (new StringBuilder(String.valueOf(authUrl))).append("&x_auth_username=").append(encodeParam(email)).append("&x_auth_password=").append(encodeParam(password)).toString();
        // Only the endpoint is logged; the full URL carries the password and API secret
        Logger2.logDebug(_ConnectionXauth.screenName, baseUrl);
        String content = HttpApiClient.httpGet(requestUrl);
        Logger2.logDebug(_ConnectionXauth.screenName, (new StringBuilder("contet=")).append(content).toString());
        try {
            // A null reply makes new String throw, and a malformed one makes JSONObject throw;
            // both are caught and count as failure.
            JSONObject jsonobject = new JSONObject(new String(content));
            if (jsonobject.has("error")) {
                flag = false;
            } else {
                // onXauthSuccess runs on the worker thread, before handleResult; if it throws,
                // flag stays false and the login is reported as failed.
                activity.onXauthSuccess(jsonobject);
                flag = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Tracking.logException(exception);
        }
        return Boolean.valueOf(flag);
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void handleResult(Boolean success) {
        activity.waitLayout.setVisibility(View.GONE);
        if (success.booleanValue()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.error_login_failure, Toast.LENGTH_LONG).show();
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }
}
