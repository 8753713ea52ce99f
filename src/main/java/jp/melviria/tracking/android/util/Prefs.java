/*
 * Reads SDK settings keyed by PrefKey. It looks in the shared preferences file named by ConfigKey
 * first and falls back to the app's manifest meta-data only when the key is absent there. A stored
 * key wins over the manifest whatever its value. If the application info lookup fails, getMetaData
 * logs it and the getters treat the key as unset.
 */
package jp.melviria.tracking.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import jp.melviria.tracking.android.config.ConfigKey;
import jp.melviria.tracking.android.model.PrefKey;

public final class Prefs {

	public static String getPrefString(Context context, PrefKey key) {
		String value = null;
		SharedPreferences pref = getPreferences(context);
		// contains picks the source, not the value: a stored empty string is returned even if the
		// meta-data has a value.
		if (pref.contains(key.getValue())) {
			value = pref.getString(key.getValue(), null);
		} else {
			try {
				// If the application has no meta-data, getMetaData returns null and the value
				// stays null.
				Bundle metaData = getMetaData(context);
				if (metaData != null) {
					// Bundle.getString gives null when the meta-data entry is not a string.
					value = metaData.getString(key.getValue());
				}
			} catch (NameNotFoundException e) {
				// noop
			}
		}
		return value;
	}

	/**
	 * value is the default, returned when neither source has the key.
	 */
	public static boolean getPrefBoolean(Context context, PrefKey key, boolean value) {
		SharedPreferences pref = getPreferences(context);
		if (pref.contains(key.getValue())) {
			value = pref.getBoolean(key.getValue(), value);
		} else {
			try {
				Bundle metaData = getMetaData(context);
				if (metaData != null) {
					// A meta-data entry of another type gives the passed default.
					value = metaData.getBoolean(key.getValue(), value);
				}
			} catch (NameNotFoundException e) {
				// noop
			}
		}
		return value;
	}

	public static SharedPreferences getPreferences(Context context) {
		// All setting reads in these classes share this one private file, including DeviceIds,
		// DialogState and the trackers.
		return context.getSharedPreferences(ConfigKey.preference.getValue(), Activity.MODE_PRIVATE);
	}

	//基本情報の取得
	//AndroidManifest.xmlの<manifest>内のapplicationに<meta-data>で設定されている値が取得可能
	private static Bundle getMetaData(Context context) throws NameNotFoundException {
		Bundle metaData = null;
		try{
			PackageManager pm = context.getPackageManager();
			// GET_META_DATA is needed for appInfo.metaData to be filled; it is null when the
			// manifest declares no meta-data.
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			metaData =  appInfo.metaData;
		} catch (NameNotFoundException e) {
			Logger2.error("ApplicationInfo", "取得に失敗しました", e);
			// The exception is logged here and then rethrown, and both getters ignore it.
			throw e;
		}
		return metaData;
	}
}
