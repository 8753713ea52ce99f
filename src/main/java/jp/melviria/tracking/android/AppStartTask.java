/*
 * Background job for an app start when the browser is not forced. It fetches and saves the server
 * status, then passes that status and the caller's callback to FirstOpenTracker.launchIfFirstOpen,
 * then sends the track. The order matters because the track send reads the packetStatus that
 * loadStatus has just saved.
 */
package jp.melviria.tracking.android;

import android.content.Context;

import jp.melviria.tracking.android.config.ConfigKey;
import jp.melviria.tracking.android.util.Logger2;

/**
 * 非同期起動時のアプリケーショントラッキングタスク.
 * 
 */
final class AppStartTask implements Runnable {
    
    final Context context;
    final TrackCallback callback;
    
    AppStartTask(final Context context, final TrackCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // トラッキング
        try {
            // ステータス取得
            final AppStatus appStatus = AppStatus.loadStatus(context);

            // 初回起動
            final FirstOpenTracker fotracker = new FirstOpenTracker();
            fotracker.launchIfFirstOpen(context, callback, appStatus);

            // track
            final TrackingClient client = new TrackingClient(context);
            client.sendTrack();
        } catch (final Exception e) {
            // Any exception ends the task here with a logged error, including the RuntimeException
            // that TrackingClient.httpGet throws on a network failure. If an earlier step throws,
            // the track is not sent.
            Logger2.error(ConfigKey.name.getValue() + " Track", "\u30a2\u30d7\u30ea\u8d77\u52d5\u306b\u5931\u6557\u3057\u307e\u3057\u305f", e);
        }
    }
}
