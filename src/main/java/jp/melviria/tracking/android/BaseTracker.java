/*
 * Base for trackers that open a tracking URL in the device browser. The browser mode is read from
 * the PrefKey.blowser setting and parsed as a BrowserMode, and an unset or unknown value matches
 * no mode. openRedirectUrl and openUrl build a request with buildRequest, turn it into a URL with
 * TrackingUrl.toUrl and start an ACTION_VIEW intent. buildReferrerRequest builds a referrer
 * request without opening anything.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.melviria.tracking.android.model.ActionType;
import jp.melviria.tracking.android.model.EventType;
import jp.melviria.tracking.android.model.PrefKey;
import jp.melviria.tracking.android.util.Logger2;
import jp.melviria.tracking.android.util.Prefs;

public abstract class BaseTracker {

	public static final boolean isBrowserForced(Context context) {
		try {
			// Enum.valueOf throws for a null name or any text that is not an exact constant name,
			// so both cases end in the catch and give false.
			BrowserMode mode = BrowserMode.valueOf(Prefs.getPrefString(context, PrefKey.blowser));
			return mode.equals(BrowserMode.activityAndForce);
		} catch (Exception e) {
			Logger2.error(PrefKey.blowser.getValue(), "値が設定されていないか不正な値です", e);
			return false;
		}
	}

	/**
	 * Works like isBrowserForced but for any mode, with the same failure handling.
	 */
	protected final boolean isBrowserMode(Context context, BrowserMode testMode) {
		try {
			BrowserMode mode = BrowserMode.valueOf(Prefs.getPrefString(context, PrefKey.blowser));
			return mode.equals(testMode);
		} catch (Exception e) {
			Logger2.error(PrefKey.blowser.getValue(), "値が設定されていないか不正な値です", e);
			return false;
		}
	}

	protected final void openRedirectUrl(Context context) {
		this.openUrl(context, Prefs.getPrefString(context, PrefKey.RedirectUrl));
	}

	protected final void openUrl(Context context, String redirectUrl) {
		String url = this.buildRequest(context, redirectUrl).toUrl();
		launchViewIntent(context, url);
	}

	private void launchViewIntent(Context context, String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an Activity,
		// such as an application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	protected final TrackingUrl buildRequest(Context context, String redirectUrl) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("u", TrackingUrl.getUdid(context));
		params.put("a", Prefs.getPrefString(context, PrefKey.AccessCode));
		// The redirect URL is percent-encoded before it goes into the map; a null URL adds no r
		// parameter, which is what openAndMark relies on in callback mode.
		if (redirectUrl != null) {
			params.put("r", Uri.encode(redirectUrl));
		}

		return new TrackingClient(context).buildRequest(EventType.virgin, ActionType.start, params);
	}

	protected final TrackingUrl buildReferrerRequest(Context context) {

		SharedPreferences preferences = Prefs.getPreferences(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("u", TrackingUrl.getUdid(context));
		// Reads the raw Mark key straight from the shared preferences file, so manifest meta-data
		// is not consulted; an unset key sends an empty string.
		params.put("mk", preferences.getString("Mark", ""));

		return new TrackingClient(context).buildRequest(EventType.referrer, ActionType.start, params);
	}
}
