/*
 * Signs in to a recipe blog service through the email and password form of _ConnectionApi.
 * configure fills in the title, slug, endpoint and password field key, and parseResponse reads the
 * JSON reply. On success it stores the session token and, when present, the person's fields in
 * private shared preferences named by the slug, then returns true. Otherwise it shows the server's
 * error text as a toast and returns false.
 */
package com.peltanix.snapdish.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

public class ConnectionRecipeblog extends _ConnectionApi {
    @Override
    protected void configure() {
        this.serviceTitle = "レシピブログ";
        this.serviceSlug = "rcpblg";
        // The endpoint base can be overridden with the snapdish.recipeblog.url system property;
        // the token path is appended in either case.
        this.endpointUrl = System.getProperty("snapdish.recipeblog.url", "https://www.recipe-blog.jp") + "/api/snap_dish/auth/get_token";
        this.serviceType = "email";
        this.passwordKey = "passwd";
    }

    @Override
    protected Boolean parseResponse(JSONObject response) {
        try {
            if (response.has("is_success")) {
                // Only an is_success of exactly 1 counts as success; any other value falls through
                // to the error check and a false result.
                if (response.getInt("is_success") == 1) {
                    SharedPreferences.Editor edit = getSharedPreferences(this.serviceSlug, Context.MODE_PRIVATE).edit();
                    // A missing session object throws here and lands in the catch, so a reply with
                    // is_success 1 but no session returns false and saves nothing.
                    if (response.getJSONObject("session").has("token")) {
                        edit.putString("id", response.getJSONObject("session").getString("token"));
                        if (response.getJSONObject("session").has("person")) {
                            JSONObject jSONObject = response.getJSONObject("session").getJSONObject("person");
                            edit.putString("ky", jSONObject.getString("id"));
                            edit.putString("nm", jSONObject.getString("nickname"));
                            edit.putString("url", jSONObject.getString("url"));
                            edit.putString("img", jSONObject.getString("image_file"));
                        }
                    }
                    // commit writes synchronously, so the stored values exist before true is
                    // returned.
                    edit.commit();
                    return true;
                }
            }
            if (response.has("error")) {
                // This runs on ApiLoginTask's worker thread, so the toast is shown on the UI thread.
                final String error = response.getString("error");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ConnectionRecipeblog.this, error, Toast.LENGTH_LONG).show();
                    }
                });
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
            return false;
        }
    }

}
