/*
 * Public entry points for tracking. Each method checks the send-data setting from
 * DialogStateLoader and does nothing when it is off. When it is on, the network work goes to a new
 * thread, so the caller returns at once. App start takes one of two routes depending on
 * FirstOpenTracker.isBrowserForced.
 */
package jp.melviria.tracking.android;

import android.content.Context;

import jp.melviria.tracking.android.settings.DialogStateLoader;
import jp.melviria.tracking.android.util.Logger2;

/**
 * <p>
 * トラックメソッドを含むAPIクラス.
 * </p>
 */
public final class AdStoreTracker {

    /**
     * アプリ起動をトラックします。<br/>
     * SDKが有効な場合にのみ動作します。
     * 
     * @param context
     *            コンテキスト
     * 
     * @see AdStoreTracker#trackAppStartWithCallback
     */
    public static void trackAppStart(final Context context) {
    	// Behaves like the callback variant with no callback.
    	trackAppStartWithCallback(context, null);
    }

    /**
     * アプリ起動をトラックします。<br/>
     * SDKが有効な場合にのみ動作します。
     * 
     * @param context
     *            コンテキスト
     * @param callback
     *            トラック処理に渡すコールバック<br/>
     *            null指定可能
     */
    public static void trackAppStartWithCallback(final Context context, final TrackCallback callback)
    {
        Logger2.loadEnabled(context);

        // SDK切り替え設定
        if (DialogStateLoader.loadDialogState(context).getSendData()) {
            // When the browser is forced, launchOnce runs on the calling thread with the callback,
            // and TrackTask only refreshes the status and sends the track. Otherwise AppStartTask
            // does the status fetch, the first-open step and the track together, off the calling
            // thread.
            if (FirstOpenTracker.isBrowserForced(context)) {
                // ブラウザ遷移＆トラック
                final FirstOpenTracker firstOpenTracker = new FirstOpenTracker();
                firstOpenTracker.launchOnce(context, callback);
                final TrackTask trackTask = new TrackTask(context);
                new Thread(trackTask).start();
            } else {
            	final AppStartTask appStartTask = new AppStartTask(context, callback);
            	new Thread(appStartTask).start();
            }
        }
    }

    /**
     * イベントをトラックします。<br/>
     * SDKが有効な場合にのみ動作します。
     * 
     * @param context
     *            コンテキスト
     * @param action_id
     *            イベントコードとして送信されます
     * @param action_label
     *            会員IDとして送信されます
     */
    public static void trackEvent(final Context context, final String action_id, final String action_label) {
        Logger2.loadEnabled(context);

        // SDK切り替え設定
        if (DialogStateLoader.loadDialogState(context).getSendData()) {
            // action_id becomes the request's eventCode and action_label its memberId. Null or
            // empty values are left out of the request by TrackingUrl.putParam.
            final EventTask task = new EventTask(context, action_id, action_label);
            new Thread(task).start();
        }
    }

}
