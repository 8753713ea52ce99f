/*
 * Two referrer actions built on BaseTracker. One is a browser redirect, gated on the referrer
 * browser mode. The other is a plain request built by buildReferrerRequest and sent through
 * TrackingClient.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;

import jp.melviria.tracking.android.util.Prefs;

public class ReferrerTracker extends BaseTracker {

    /**
     * リファラのブラウザモードが有効ならリダイレクトURLを開きます
     * 
     * @param context
     */
    public final void sendReferrerOnce(final Context context) {
        // 自動ブラウザ遷移チェック
        final boolean isMode = isBrowserMode(context, BrowserMode.referrer);
        if (isMode) {
            super.openRedirectUrl(context);
            final SharedPreferences prefs = Prefs.getPreferences(context);
            // The flag is recorded after openRedirectUrl returns; the mode check above does not
            // read it.
            prefs.edit().putBoolean("OpenedBrowser", true).commit();
        }
    }

    /**
     * リファラデータを送信します
     * 
     * @param context
     */
    public final void sendReferrer(final Context context) {
        final TrackingUrl url = buildReferrerRequest(context);
        final TrackingClient trackingClient = new TrackingClient(context);
        // The request goes through the same packetStatus and clock checks as every other request,
        // and the response body is not used.
        trackingClient.sendRequest(url);
    }
}
