/*
 * Completes a Tumblr link through the xAuth flow of _ConnectionXauth. initViews names the service,
 * and onXauthSuccess copies the id, ky and nm fields from the reply's tbr object into private
 * preferences named by serviceType.
 */
package com.peltanix.snapdish.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

public class ConnectionTumblr extends _ConnectionXauth {
    @Override
    protected void initViews() {
        this.serviceName = "Tumblr";
        this.serviceType = "tumblr";
    }

    @Override
    protected void onXauthSuccess(JSONObject json) {
        try {
            SharedPreferences.Editor edit = getSharedPreferences(this.serviceType, Context.MODE_PRIVATE).edit();
            // A reply without a tbr object throws here and is only logged, so nothing is written.
            if (json.getJSONObject("tbr").has("id")) {
                edit.putString("id", json.getJSONObject("tbr").getString("id"));
            }
            if (json.getJSONObject("tbr").has("ky")) {
                edit.putString("ky", json.getJSONObject("tbr").getString("ky"));
            }
            if (json.getJSONObject("tbr").has("nm")) {
                edit.putString("nm", json.getJSONObject("tbr").getString("nm"));
            }
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

}
