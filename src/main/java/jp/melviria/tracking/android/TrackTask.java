/*
 * Background job for the forced-browser start. It refreshes the saved server status, then sends a
 * track request.
 */
package jp.melviria.tracking.android;

import android.content.Context;

import jp.melviria.tracking.android.config.ConfigKey;
import jp.melviria.tracking.android.util.Logger2;

final class TrackTask implements Runnable {
    final Context context;

    TrackTask(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // ステータス取得
            AppStatus.loadStatus(context);

            // track
            final TrackingClient client = new TrackingClient(context);
            // sendTrack runs after loadStatus has saved packetStatus, which its request check
            // reads; the status object that loadStatus returns is not needed here.
            client.sendTrack();
        } catch (final Exception e) {
            Logger2.error(ConfigKey.name.getValue() + " Track", "track\u306e\u30c7\u30fc\u30bf\u9001\u4fe1\u304c\u5931\u6557\u3057\u307e\u3057\u305f", e);
        }
    }
}
