/*
 * Stand-in for the Pinterest "Pin It" SDK for Android (com.pinterest.pinit.PinIt), which no
 * registry serves: meetsRequirements() tells whether the Pinterest app is installed, and doPinIt
 * opens Pinterest's public Pin It page for the image, link and description (the Pinterest app
 * takes the link when installed, a browser otherwise).
 */
package com.pinterest.pinit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PinIt {

    private static final String PINTEREST_PACKAGE = "com.pinterest";
    private static final String PIN_CREATE_URL = "https://www.pinterest.com/pin/create/button/";

    private String imageUrl;
    private String url;
    private String description;

    public PinIt() {
    }

    /** The Pin It page needs no partner id. */
    public static void setPartnerId(String id) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** True when the Pinterest app is installed. */
    public static boolean meetsRequirements() {
        Context context = currentApplication();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(PINTEREST_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void doPinIt(Context context) {
        Uri.Builder builder = Uri.parse(PIN_CREATE_URL).buildUpon();
        if (url != null) {
            builder.appendQueryParameter("url", url);
        }
        if (imageUrl != null) {
            builder.appendQueryParameter("media", imageUrl);
        }
        if (description != null) {
            builder.appendQueryParameter("description", description);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The running application, as the static check has no context of its own. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
