/*
 * Background job started by AdStoreInstallReceiver when a mark is stored. It sends the saved
 * referrer through ReferrerTracker.sendReferrer.
 */
package jp.melviria.tracking.android;

import android.content.Context;

import jp.melviria.tracking.android.config.ConfigKey;
import jp.melviria.tracking.android.util.Logger2;

class ReferrerTask implements Runnable {
    final AdStoreInstallReceiver receiver;
    final Context context;

    ReferrerTask(final AdStoreInstallReceiver receiver, final Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            final ReferrerTracker tracker = new ReferrerTracker();
            // The request goes through TrackingClient.sendRequest, so it is skipped when
            // packetStatus is stop. Network errors arrive here as exceptions and are only logged.
            tracker.sendReferrer(context);
        } catch (final Exception e) {
            Logger2.error(ConfigKey.name.getValue() + " Referrer", "\u30a2\u30d7\u30ea\u8d77\u52d5\u306b\u5931\u6557\u3057\u307e\u3057\u305f", e);
        }
    }
}
