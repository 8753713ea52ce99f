/*
 * Holds two server-driven settings, browser status and packet status, and loads them with one
 * status request. When loadStatus returns, both fields are set: if parsing the response fails, it
 * falls back to browser inactive and packets active. saveStatus writes packetStatus to the shared
 * preferences. TrackingClient.sendRequest reads it there to decide whether any request is sent,
 * and it is reset to active whenever the app's version code changes.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;

import jp.melviria.tracking.android.config.ConfigKey;
import jp.melviria.tracking.android.model.SdkStatus;
import jp.melviria.tracking.android.model.ServiceState;
import jp.melviria.tracking.android.util.Logger2;
import jp.melviria.tracking.android.util.Prefs;
import jp.melviria.tracking.android.util.XmlParser;

/**
 * <p>
 * サーバから動作設定を取得して保持します。
 * </p>
 */
public class AppStatus implements Serializable {

    /**
     * 自動ブラウザ遷移ステータス
     */
    private SdkStatus browserStatus = null;

    /**
     * トラック送信ステータス
     */
    private ServiceState packetStatus = null;

    public final SdkStatus getBrowserStatus() {
        return browserStatus;
    }

    public final void setBrowserStatus(final SdkStatus browserStatus) {
        this.browserStatus = browserStatus;
    }

    public final ServiceState getPacketStatus() {
        return packetStatus;
    }

    public final void setPacketStatus(final ServiceState packetStatus) {
        this.packetStatus = packetStatus;
    }

    /**
     * 設定取得＆データ保持メソッド.
     * 
     * @param context
     * @return ステータスデータ
     */
    public static final AppStatus loadStatus(final Context context) {
        final SharedPreferences prefs = Prefs.getPreferences(context);
        final TrackingClient trackingClient = new TrackingClient(context);
        final AppStatus appStatus = new AppStatus();
        SdkStatus browserStatus;
        ServiceState packetStatus;
        // fetchStatus sits outside the try. A network failure, which httpGet turns into a
        // RuntimeException, therefore leaves loadStatus by throwing, and no status is saved.
        final String status = trackingClient.fetchStatus();

        // プレファレンスのキャッシュからpacketStatusのステータスをロードする
        try {
            // A missing or unknown browserStatus value makes valueOf throw, which sends control to
            // the fallback below.
            browserStatus = SdkStatus.valueOf(XmlParser.findXmlText(status, "browserStatus"));
            ServiceState.valueOf(XmlParser.findXmlText(status, "packetStatus"));
            // The packet status stored on the instance and saved again is the cached preference
            // value, which defaults to active when none is stored.
            packetStatus = ServiceState.valueOf(prefs.getString("packetStatus", ServiceState.active.name()));
            appStatus.setBrowserStatus(browserStatus);
            appStatus.setPacketStatus(packetStatus);
            appStatus.saveStatus(context);
        } catch (final Exception e) {
            Logger2.warn(ConfigKey.name.getValue(), "\u30a2\u30d7\u30ea\u30b1\u30fc\u30b7\u30e7\u30f3\u306e\u901a\u4fe1\u8a2d\u5b9a\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002");

            // The fallback turns the browser redirect off and allows sending. It is saved too, so
            // a later sendRequest sees a status other than stop.
            browserStatus = SdkStatus.inactive;
            packetStatus = ServiceState.active;
            appStatus.setBrowserStatus(browserStatus);
            appStatus.setPacketStatus(packetStatus);
            appStatus.saveStatus(context);
        }

        return appStatus;
    }

    /**
     * Both callers set both fields first; getPacketStatus().name() needs a non-null status.
     */
    private void saveStatus(final Context context) {
        final SharedPreferences prefs = Prefs.getPreferences(context);
        Logger2.info("packetStatus", getPacketStatus().name());
        prefs.edit().putString("packetStatus", getPacketStatus().name()).commit();

        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            final int versionCode_now = packageInfo.versionCode;
            // The stored code defaults to 0. Example: stored 0, installed 12, so 12 is saved and
            // packetStatus is forced to active, replacing a "stop" written just above.
            final int versionCode_bef = prefs.getInt("appVersion", 0);

            // バージョンが変わったら通信許可
            if (versionCode_now != versionCode_bef) {
                prefs.edit().putInt("appVersion", versionCode_now).commit();
                prefs.edit().putString("packetStatus", ServiceState.active.name()).commit();
            }
        } catch (final PackageManager.NameNotFoundException e) {
            // If the package is not found, the packetStatus written above stays as it is.
            Logger2.error(ConfigKey.name.getValue(), "\u30e1\u30bf\u30c7\u30fc\u30bf\u306b\u30a2\u30d7\u30ea\u30d0\u30fc\u30b8\u30e7\u30f3\u60c5\u5831\u304c\u5b58\u5728\u3057\u307e\u305b\u3093\u3002", e);
        }
    }
}
