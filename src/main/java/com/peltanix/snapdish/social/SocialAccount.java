package com.peltanix.snapdish.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SocialAccount acts as a store for raw data of a social service. Besides also
 * being configured with the related <code>SocialService</code> the data is stored
 * in a wrapped <code>Map<String, Object></code> to allow direct and
 * dynamic saving to disk.
 * <p/>
 * <i>Note:</i> Some frequently used data fields are accessible through a quick API
 * setter/getter. For uncommon data, the fallback methods <code>put2</code> and <code>getString2</code>
 * should be used. The data map is created empty on first access in
 * <code>getData()</code>. The <code>getPrefs</code> method throws an
 * <code>IllegalStateException</code> if no service is configured.
 *
 */
public class SocialAccount {

    public final static String TAG = SocialAccount.class.getSimpleName();

    private SocialService service;
    private Map<String, Object> data;

    /**
     * Constructor requiring only a service being given.
     *
     * @param service The related <code>SocialService</code>.
     */
    public SocialAccount(SocialService service) {
        this(service, null);
    }

    /**
     * Constructor allowing the direct setting of a data map.
     *
     * @param service The related <code>SocialService</code>.
     * @param data    The data to initially be set.
     */
    public SocialAccount(SocialService service, Map<String, Object> data) {
        this.service = service;
        // The given map is stored as is, not copied, so later changes by either side are seen by
        // both.
        this.data = data;
    }

    /**
     * Initializes a new social account by parsing the given JSON object
     * into the <code>Map<String, Object></code>.
     *
     * @param service The <code>SocialService</code> the given object
     *                is used for.
     * @param json    The JSON to parse.
     * @return A new configured account.
     */
    public static SocialAccount fromJson(SocialService service, JSONObject json) {
        Map<String, Object> data = new HashMap<String, Object>();

        // A null or empty object yields an account with an empty map rather than null.
        if (json != null && json.length() > 0) {
            try {
                int size = json.length();
                for (int i = 0; i < size; i++) {
                    // On a JSONException, the keys copied so far are kept and the rest are
                    // dropped.
                    String key = json.names().getString(i);
                    // opt keeps JSONObject.NULL and nested JSON values as they are, and save later
                    // stores those through toString().
                    data.put(key, json.opt(key));
                }
            } catch (JSONException jsoe) {
                jsoe.printStackTrace();
                Tracking.logException(jsoe);
            }
        }

        return (new SocialAccount(service, data));
    }

    // MARK: Core methods

    /**
     * Loads the social related so far stored data from
     * the shared preferences and saves those in the core
     * data field.
     *
     * @return The called instance.
     */
    public SocialAccount load() {
        // UNKNOWN and null services have no preferences file, so load returns without touching the
        // data.
        if (this.service != SocialService.UNKNOWN && this.service != null) {

            SharedPreferences prefs = this.getPrefs(App.getInstance());

            if (prefs != null && prefs.getAll() != null) {
                try {
                    Logger2.logInfo(
                            TAG,
                            "Load data for " + this.service.getTitle()
                                    + " (PrefKey: " + this.service.getSlug() + ")"
                    );

                    // Merges into the existing map. Stored values overwrite keys of the same name,
                    // and keys absent from the file stay.
                    for (Map.Entry<String, ?> currentItem : prefs.getAll().entrySet()) {
                        // Only the key is logged, values may hold access tokens.
                        Logger2.logDebug(TAG, ".. '" + currentItem.getKey() + "'");
                        this.getData().put(currentItem.getKey(), currentItem.getValue());
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    Tracking.logException(npe);
                }
            }
        }

        return this;
    }

    /**
     * Saves the data to the shared preferences of the configured service,
     * storing each value with its matching preference type.
     */
    public void save() {
        if (this.service != SocialService.UNKNOWN && this.service != null) {

            // created_at is set on the first save.
            if (this.getCreatedAt() == null) {
                // Set before the loop so the timestamp goes out in the same write.
                this.setCreatedAt(new Date());
            }

            Logger2.logInfo(
                    TAG,
                    "Saving data to prefs for " + this.service.getTitle()
                            + " (PrefKey: " + this.service.getSlug() + ")"
            );

            SharedPreferences.Editor prefs = this.getPrefs(App.getInstance()).edit();

            // Only keys present in the map are written. Keys already in the file but absent here
            // are left in place.
            for (Map.Entry<String, Object> currentItem : this.getData().entrySet()) {
                // Only the key is logged, values may hold access tokens.
                Logger2.logDebug(TAG, ".. '" + currentItem.getKey() + "'");

                // Mapping runtime and compiled types.
                // INFO: putStringSet was introduced in API 11, on older
                // versions sets are stored as strings.
                Object currentValue = currentItem.getValue();
                // Boolean, Float, Integer and Long keep their type, so load gets the same type
                // back. Anything else, including Double and JSON values, becomes its toString().
                if (currentValue instanceof Boolean) {
                    prefs.putBoolean(currentItem.getKey(), (Boolean) currentItem.getValue());
                } else if (currentValue instanceof Float) {
                    prefs.putFloat(currentItem.getKey(), (Float) currentItem.getValue());
                } else if (currentValue instanceof Integer) {
                    prefs.putInt(currentItem.getKey(), (Integer) currentItem.getValue());
                } else if (currentValue instanceof Long) {
                    prefs.putLong(currentItem.getKey(), (Long) currentItem.getValue());
                } else if (currentValue instanceof Set && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // Any exception here is logged, and only this key is skipped.
                        prefs.putStringSet(currentItem.getKey(), (Set<String>) currentItem.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Tracking.logException(e);
                    }
                } else {
                    // All other types will simply get converted to string. May be extended if needed.
                    prefs.putString(currentItem.getKey(), currentItem.getValue().toString());
                }
            }

            // apply() is only available from API 9 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // apply writes in the background, while commit blocks until the write is done.
                prefs.apply();
            } else {
                prefs.commit();
            }
        }
    }

    /**
     * Clears all data stored in the related shared preferences.
     * Attention! This will delete all data that might have once been set to this file!
     */
    public void clear() {
        if (this.service != SocialService.UNKNOWN && this.service != null) {
            Logger2.logInfo(
                    TAG,
                    "Clearing data for " + this.service.getTitle() + " (PrefKey: " + this.service.getSlug() + ")"
            );

            // Uses commit so the file is empty when this returns. The in-memory map is not
            // cleared.
            this.getPrefs(App.getInstance()).edit().clear().commit();
        }
    }

    /**
     * Fetches the shared preferences file specific to the configured service.
     *
     * @param con The context used to retrieve the shared preferences.
     * @return The fetched or null if the context was invalid.
     */
    public SharedPreferences getPrefs(Context con) {
        SharedPreferences prefs = null;

        // A missing context returns null before the service is checked, so the
        // IllegalStateException is thrown only when a usable context is given.
        if (con != null && con.getApplicationContext() != null) {
            if (this.service == null) {
                throw new IllegalStateException("Social service was not configured.");
            }

            // The slug is the file name, which is why slugs must not change.
            prefs = con.getApplicationContext().getSharedPreferences(
                    this.service.getSlug(),
                    Context.MODE_PRIVATE
            );
        }

        return prefs;
    }

    /**
     * Converts the underlying data to a json object that can be stored
     * in shared preferences, too.
     *
     * @return The json object representing the data of this class.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        // putOpt skips entries whose value is null. A failure on one entry is logged and the
        // remaining entries are still added.
        for (Map.Entry<String, Object> currentItem : this.getData().entrySet()) {
            try {
                json.putOpt(currentItem.getKey(), currentItem.getValue());
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }

        return json;
    }

    // MARK: Setters and getters

    /**
     * Returns the id of this account.
     *
     * @return The account ID.
     */
    public String getId() {
        // These key strings are the stored preference names. Renaming one leaves data saved under
        // the old name unread.
        return this.getString2("id");
    }

    /**
     * Sets the service related id.
     *
     * @param id The creator related id of this account.
     */
    public void setId(String id) {
        this.put2("id", id);
    }

    /**
     * Returns the access token of this account.
     *
     * @return The token to be used for this service.
     */
    public String getKey() {
        return this.getString2("ky");
    }

    /**
     * Sets the access token.
     *
     * @param key The access token to be used on the service,
     */
    public void setKey(String key) {
        this.put2("ky", key);
    }

    /**
     * Returns the name of this account.
     *
     * @return The account name.
     */
    public String getName() {
        return this.getString2("nm");
    }

    /**
     * Sets the service related name of the account.
     *
     * @param name The creator related name of this account.
     */
    public void setName(String name) {
        this.put2("nm", name);
    }

    /**
     * Returns the expiration date of this account.
     * If the date is null, there is no need to renew the token.
     *
     * @return The expiration date of this account.
     */
    public Date getExpiresAt() {
        Date expiresAt = null;

        try {
            // A value that fails to parse is logged and treated like a missing one, so isValid
            // then sees no expiry.
            expiresAt = this.getDate("expires_at");
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }

        return expiresAt;
    }

    /**
     * Sets the expiration date of this account.
     *
     * @param expiresAt The date to be set.
     */
    public void setExpiresAt(final Date expiresAt) {
        this.putDate("expires_at", expiresAt);
    }

    /**
     * Returns the creation date of this account.
     *
     * @return The creation date of this account.
     */
    public Date getCreatedAt() {
        Date createdAt = null;

        try {
            createdAt = this.getDate("created_at");
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }

        return createdAt;
    }

    /**
     * Sets the date the token got received.
     *
     * @param createdAt The date to be set.
     */
    public void setCreatedAt(final Date createdAt) {
        this.putDate("created_at", createdAt);
    }

    /**
     * Puts the given date, formatted as string, into the data map.
     *
     * @param key  The key to save the data to.
     * @param date The date to be set.
     */
    public void putDate(String key, final Date date) {
        // Dates round-trip through the same formatter, so its pattern decides what getDate can
        // parse back. A string in another format makes getDate throw.
        this.put2(key, Utils.formatTimeAgo.format(date));
    }

    /**
     * Returns the date set for the given key.
     *
     * @param key The key to load the data from.
     * @return The parsed date on success, null otherwise.
     * @throws ParseException The underlying date parses utility.
     */
    public Date getDate(String key) throws ParseException {
        final String dateString = this.getString2(key);

        if (dateString != null) {
            return Utils.formatTimeAgo.parse(dateString);
        } else {
            return null;
        }
    }

    /**
     * Indicates whether the set token is valid and not expired.
     * It will return false if either a key has not been set or if
     * a date exists and is before the current date.
     *
     * @return True if it can be assumed to be valid, false otherwise.
     */
    public boolean isValid() {
        final Date expiresAt = this.getExpiresAt();
        final String key = this.getKey();
        final Date now = new Date();

        // Logging only; the result is computed below.
        if (expiresAt != null) {
            Logger2.logDebug(
                    TAG,
                    "This token for " + this.service.getTitle()
                            + " expires at " + Utils.formatTimeAgo.format(expiresAt)
                            + " (now:  " + Utils.formatTimeAgo.format(now)
                            + ") > valid? " + expiresAt.after(now)
            );
        } else {
            Logger2.logDebug(
                    TAG,
                    "This token for " + this.service.getTitle()
                            + " has no expiry date set. We therefore assume it will never expire."
            );
        }

        // Valid needs a non-empty key and either no expiry or one strictly after now. A token
        // expiring exactly now counts as expired.
        return
                (key != null && key.length() > 0)
                        && (expiresAt == null || expiresAt.after(now));
    }

    /**
     * Same as isValid().
     *
     * @return Same as isValid()
     */
    public boolean isUsable() {
        return this.isValid();
    }

    /**
     * Returns the value for the given key as string, as a getString(key)
     * is missing from the map interface.
     *
     * @param key The key to fetch the map for.
     * @return The fetched data as string if set, null otherwise.
     */
    public String getString2(String key) {
        String val = null;

        if (this.contains(key)) {
            // Values of any type come back as their toString(), e.g. an Integer 5 loaded from
            // prefs returns "5".
            val = this.getData().get(key).toString();
        }

        return val;
    }

    /**
     * Sets a new entry with given key and value.
     *
     * @param key   The key to set the value for.
     * @param value The value to set.
     */
    public void put2(String key, String value) {
        // Replaces any earlier value for the key, whatever its type.
        this.getData().put(key, value);
    }

    /**
     * Returns whether the given key is set with data in the store.
     *
     * @param key The key to check.
     * @return True if the map contains this key, false otherwise.
     */
    public boolean contains(String key) {
        return this.getData().containsKey(key);
    }

    // MARK: Built-in methods

    @Override
    public String toString() {
        return this.toJson().toString();
    }

    // MARK: getters and setters

    /**
     * Fetches the corresponding <code>SocialService</code>.
     *
     * @return The config service of this instance.
     */
    public SocialService getService() {
        return this.service;
    }

    /**
     * Provides access to the wrapped <code>Map<String, Object></code>.
     * Instantiates a new data object if it has not been set in the
     * constructor.
     * <p/>
     * It is up to the caller to retrieve that data, it is not
     * automatically fetched from the given pref store.
     *
     * @return The data object of this instance.
     */
    private Map<String, Object> getData() {
        // Created lazily so accounts built with a null map behave as empty.
        if (this.data == null) {
            this.data = new HashMap<String, Object>();
        }

        return this.data;
    }
}
