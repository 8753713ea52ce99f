/*
 * Wraps android.util.Log. Verbose, debug and info output depends on a static flag loaded from the
 * Log setting, while warn and error print whether the flag is on or off.
 */
package jp.melviria.tracking.android.util;

import android.content.Context;
import android.util.Log;

import jp.melviria.tracking.android.model.PrefKey;

public final class Logger2 {

	// Logを出力するかの設定
	private static boolean enabled = false;

	/**
	 * The flag stays false until this runs, and it is shared by the whole process, so every caller
	 * sees the last value loaded.
	 */
	public static void loadEnabled(Context context) {
		enabled = Prefs.getPrefBoolean(context, PrefKey.Log, false);
	}

	public static void verbose(String tag, String message) {
		if(enabled) {
			// String.valueOf turns a null message into the text null instead of failing.
			Log.v(tag, String.valueOf(message));
		}
	}

	public static void debug(String tag, String message) {
		if (enabled) {
			Log.d(tag, String.valueOf(message));
		}
	}

	public static void info(String tag, String message) {
		if (enabled) {
			Log.i(tag, String.valueOf(message));
		}
	}

	public static void warn(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}

	public static void error(String tag, String message, Throwable e) {
		Log.e(tag, String.valueOf(message), e);
	}
}
