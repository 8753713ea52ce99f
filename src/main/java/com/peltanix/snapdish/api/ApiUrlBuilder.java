/*
 * Builds API request URLs by parsing a base URL, after ApiClient.devUrl has mapped it, into a
 * Uri.Builder and letting callers append groups of query parameters through chained calls that
 * each return the same builder. Every with method appends to that one builder, so the order of
 * calls is the order of the parameters in the URL. build and toString read whatever has been
 * appended up to that moment.
 */
package com.peltanix.snapdish.api;

import android.net.Uri;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;
import com.peltanix.snapdish.App;

public class ApiUrlBuilder {
    final ApiClient client;
    private Uri.Builder builder;

    ApiUrlBuilder(ApiClient client, String url) {
        this.client = client;
        this.builder = Uri.parse(ApiClient.devUrl(url)).buildUpon();
    }

    public ApiUrlBuilder withApiKey() {
        builder.appendQueryParameter("api_key", client.key)
                .appendQueryParameter("api_secret", client.secret);
        return this;
    }

    public ApiUrlBuilder withLocale() {
        builder.appendQueryParameter("lang", App.language)
                .appendQueryParameter("country", App.region);
        return this;
    }

    /**
     * The signed-in session's credentials as stored by App, for backend web pages.
     */
    public ApiUrlBuilder withSession() {
        // Uri.Builder appends rather than replaces, so combining this with withApiKey puts api_key
        // and api_secret into the URL twice.
        builder.appendQueryParameter("api_key", App.apiKey)
                .appendQueryParameter("api_secret", App.apiSecret);
        return this;
    }

    /**
     * The device fields that log-in and sign-up send, less the locale (see withLocale).
     */
    public ApiUrlBuilder withDeviceInfo() {
        builder.appendQueryParameter("device", "android")
                .appendQueryParameter("market", "google")
                .appendQueryParameter("carrier", Build.BRAND)
                .appendQueryParameter("type", Build.MODEL + "/" + Build.DEVICE);
        return this;
    }

    /**
     * The device's push registration token, empty while the device has none.
     */
    public ApiUrlBuilder withToken() {
        builder.appendQueryParameter("token", GCMRegistrar.getRegistrationId(App.getInstance()));
        return this;
    }

    /**
     * Returns the live builder itself: parameters appended through it show up in later build and
     * toString results.
     */
    public Uri.Builder getBuilder() {
        return builder;
    }

    public Uri build() {
        return this.builder.build();
    }

    @Override
    public String toString() {
        return String.valueOf(this.builder.build());
    }
}
