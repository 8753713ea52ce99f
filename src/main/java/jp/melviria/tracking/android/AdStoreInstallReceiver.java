/*
 * Handles the install-referrer broadcast. The referrer extra is URL-decoded, and any "#...#"
 * marker is split out and saved as "Mark". The rest is re-encoded and saved as "Referrer" in the
 * shared preferences that TrackingClient reads when it builds track requests. When the stored
 * referrer preference matches the new value, ReferrerTracker may open a browser right away. When a
 * mark is stored, a ReferrerTask sends the referrer on a new thread.
 */
package jp.melviria.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.melviria.tracking.android.model.PrefKey;
import jp.melviria.tracking.android.util.Logger2;
import jp.melviria.tracking.android.util.Prefs;
import jp.melviria.tracking.android.util.UrlCodec;

/**
 * <p>
 * インストール時のリファラデータを取得するためのレシーバー.
 * </p>
 * <p>
 * これを使って取得したリファラはトラックメソッド呼び出し時に付加
 * されてサーバに送信されます。<br/>
 * <br/>
 * </p>
 * 
 */
public class AdStoreInstallReceiver extends BroadcastReceiver {

    /**
     * <p>
     * ブロードキャストされたリファラを取得して保存します。
     * </p>
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Logging state is loaded first so the info calls below follow the current setting.
        Logger2.loadEnabled(context);
        final Bundle extras = intent.getExtras();
        // A broadcast with no extras, or with no "referrer" string, is ignored and leaves the
        // stored preferences untouched.
        if (extras == null) {
            return;
        }
        final String referrer = extras.getString("referrer");
        if (referrer == null) {
            return;
        }

        // This must run before "Mark" is read below, because parseReferrer is what writes that
        // preference.
        final String parseReferrer = parseReferrer(context, referrer);
        final SharedPreferences prefs = Prefs.getPreferences(context);

        // リファラタグを保持
        if (parseReferrer != null && parseReferrer.length() > 0) {
            // The value compared next comes from Prefs.getPrefString with PrefKey.referrer. Only
            // when it equals the new value, ignoring case, does the browser step run; otherwise
            // the values are only logged.
            prefs.edit().putString("Referrer", parseReferrer).commit();
            final String prefReferrer = Prefs.getPrefString(context, PrefKey.referrer);
            if (prefReferrer == null
              || prefReferrer.length() == 0) {
                Logger2.info(PrefKey.referrer.name(), "null");
            } else if (prefReferrer.equalsIgnoreCase(parseReferrer)) {
                final ReferrerTracker tracker = new ReferrerTracker();
                tracker.sendReferrerOnce(context);
            } else {
                Logger2.info(PrefKey.referrer.name(), prefReferrer);
                Logger2.info("referrer", parseReferrer);
            }
        }

        // mark
        final String mark = prefs.getString("Mark", "");
        // The mark is read back from preferences, so a mark saved by an earlier broadcast also
        // starts a referrer send, even when this referrer had no "#...#" part.
        if (mark != null && mark.length() > 0) {
            final ReferrerTask referrerTask = new ReferrerTask(this, context);
            // The HTTP work runs on its own thread rather than inside onReceive.
            new Thread(referrerTask).start();
            Logger2.info("mark", mark);
        }
    }

    /**
     * Example: a decoded referrer "src=a#M1#" stores Mark "M1" and returns the encoding of
     * "src=a". Only the first marker's group is stored, but replaceAll strips every "#...#"
     * segment. With no marker, nothing is written and the whole decoded string is re-encoded.
     */
    private String parseReferrer(final Context context, final String referrer) {
        final SharedPreferences prefs = Prefs.getPreferences(context);

        final String orgReferrer = UrlCodec.decode(referrer);
        final Pattern p = Pattern.compile("#(.+?)#");
        final Matcher m = p.matcher(orgReferrer);
        if (m.find()) {
            prefs.edit().putString("Mark", m.group(1)).commit();
        }

        return UrlCodec.encode(m.replaceAll(""));
    }
}
