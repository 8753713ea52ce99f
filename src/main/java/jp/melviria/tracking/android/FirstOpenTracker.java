/*
 * Opens the tracking URL in the browser at most once, guarded by the OpenedBrowser flag in the
 * shared preferences file. launchIfFirstOpen adds browser mode and app status checks, while
 * launchOnce checks only the flag. Both call Logger2.loadEnabled first so that later logging
 * follows the Log setting.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;

import jp.melviria.tracking.android.model.PrefKey;
import jp.melviria.tracking.android.model.SdkStatus;
import jp.melviria.tracking.android.util.Logger2;
import jp.melviria.tracking.android.util.Prefs;

public class FirstOpenTracker extends BaseTracker {

	public final boolean launchIfFirstOpen(Context context, TrackCallback callback, AppStatus appStatus) {
		Logger2.loadEnabled(context);

		boolean launched = false;
		SharedPreferences preferences = Prefs.getPreferences(context);
		boolean opened = preferences.getBoolean("OpenedBrowser", false);

		// Opens only if not yet opened, the mode is not referrer, and either the mode is
		// activityAndForce or the browser status is active; an unset mode fails both mode checks,
		// so the app status decides.
		if (!opened &&
			!isBrowserMode(context, BrowserMode.referrer) &&
			(isBrowserMode(context, BrowserMode.activityAndForce) || SdkStatus.active.equals(appStatus.getBrowserStatus()))) {

			openAndMark(context, callback);
			launched = true;
		}
		return launched;
	}

	public final boolean launchOnce(Context context, TrackCallback callback) {
		Logger2.loadEnabled(context);

		boolean shown = false;
		SharedPreferences preferences = Prefs.getPreferences(context);
		boolean opened = preferences.getBoolean("OpenedBrowser", false);

		if (!opened) {
			openAndMark(context, callback);
			shown = true;
		}
		return shown;
	}

	private void openAndMark(Context context, TrackCallback callback) {
		SharedPreferences preferences = Prefs.getPreferences(context);
		// With no callback the browser goes to the stored redirect URL; with a callback no
		// redirect is sent and the callback runs right after the intent starts.
		boolean direct = callback == null;
		if (direct) {
			openUrl(context, Prefs.getPrefString(context, PrefKey.RedirectUrl));
		} else {
			openUrl(context, (String)null);
			callback.onTrackFinished(context);
		}
		// commit writes synchronously, so the flag is stored before the method returns, in both
		// branches.
		preferences.edit().putBoolean("OpenedBrowser", true).commit();
	}
}
