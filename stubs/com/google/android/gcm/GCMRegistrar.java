/*
 * Stand-in for the GCM client library (gcm.jar, com.google.android.gcm.GCMRegistrar), which no
 * registry serves. The registration id and the "registered on server" flag are kept in
 * SharedPreferences. There is no push service behind it: register and unregister send nothing, so
 * an id is only ever stored when a REGISTRATION intent reaches GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Nothing to check on a device without the push service; never throws. */
    public static void checkDevice(Context context) {
    }

    /** The manifest entries are not checked. */
    public static void checkManifest(Context context) {
    }

    /** No push service to ask: no registration id is requested or made up. */
    public static void register(Context context, String... senderIds) {
    }

    /** No push service to tell: the stored id stays until an "unregistered" reply arrives. */
    public static void unregister(Context context) {
    }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        // No app version is stored with the id, so the id survives an app update; gcm.jar returns
        // "" once the app's version code changes.
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        // The flag never expires here, whereas gcm.jar reads it as false once its lifespan, a week
        // by default, has passed.
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /** Stores a new id (or "" to clear it); a changed id is no longer known to the server. */
    static void setRegistrationId(Context context, String regId) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit().putString(PROPERTY_REG_ID, regId);
        if (!regId.equals(prefs.getString(PROPERTY_REG_ID, ""))) {
            editor.putBoolean(PROPERTY_ON_SERVER, false);
        }
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
