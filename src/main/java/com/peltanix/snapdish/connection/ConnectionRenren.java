/*
 * Links a Renren account through the shared OAuth web flow of _ConnectionOauth, using a server
 * endpoint that carries the app's API key and secret. It then copies the id, ky and nm fields of
 * the JSON reply into private preferences named by the slug.
 */
package com.peltanix.snapdish.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

public class ConnectionRenren extends _ConnectionOauth {
    @Override
    protected void configure() {
        this.serviceTitle = "人人网";
        this.serviceSlug = "renren";
        this.serviceType = "";
        this.endpointUrl = "https://snapdi.sh/connect/renren.json?api_key=" + App.apiKey + "&api_secret=" + App.apiSecret;
    }

    @Override
    protected void onServiceResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences(this.serviceSlug, Context.MODE_PRIVATE).edit();
            // Each key is copied only if present, so a partial reply leaves the other stored
            // values as they were.
            if (json.has("id")) {
                edit.putString("id", json.getString("id"));
            }
            if (json.has("ky")) {
                edit.putString("ky", json.getString("ky"));
            }
            if (json.has("nm")) {
                edit.putString("nm", json.getString("nm"));
            }
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

}
