/*
 * Builds and sends the SDK's HTTP GET requests for track, event and status. Every send passes
 * through sendRequest, which checks packetStatus in the shared preferences and the device clock.
 * It then either returns null without contacting the server or calls httpGet, which returns the
 * body or throws a RuntimeException. Track and event URLs carry one parameter, "xa": the
 * encrypted, encoded string of all device, app and action parameters collected in a second
 * TrackingUrl. The status URL carries no parameters.
 */
package jp.melviria.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.melviria.tracking.android.model.ActionType;
import jp.melviria.tracking.android.model.EventType;
import jp.melviria.tracking.android.model.PrefKey;
import jp.melviria.tracking.android.model.ServiceState;
import jp.melviria.tracking.android.util.DeviceIds;
import jp.melviria.tracking.android.util.Hashing;
import jp.melviria.tracking.android.util.IdType;
import jp.melviria.tracking.android.util.Logger2;
import jp.melviria.tracking.android.util.OnOff;
import jp.melviria.tracking.android.util.Prefs;
import jp.melviria.tracking.android.util.UrlCodec;

/**
 * トラッキングクライアントクラス
 * 
 */
public class TrackingClient {

    private Context context = null;

    public TrackingClient(final Context context) {
        this.context = context;
    }

    /** トラックを送信します */
    public final String sendTrack() {
        String resultBody = null;

        // 省エネモード
        boolean isEconomy = false;
        isEconomy = Prefs.getPrefBoolean(context, PrefKey.EconomyMode, false);
        // In economy mode a track is sent only until one send returns a body; "SendTrack" is then
        // set, and later calls return null without a request. Example: a first call skipped by a
        // stop status returns null, so the flag stays false and the next call tries again.
        if (isEconomy) {
            final SharedPreferences prefs = Prefs.getPreferences(context);
            final boolean isSendTrack = prefs.getBoolean("SendTrack", false);
            if (isSendTrack) {
                // トラック送信済であること
            } else {
                final TrackingUrl url = buildRequest(EventType.track, ActionType.start, getReferrerParams());
                resultBody = sendRequest(url);
                if (resultBody != null) {
                    prefs.edit().putBoolean("SendTrack", true).commit();
                }
            }
        } else {
            // 無制限
            final TrackingUrl url = buildRequest(EventType.track, ActionType.start, getReferrerParams());
            // Outside economy mode every call sends, with the stored referrer attached when there
            // is one.
            resultBody = sendRequest(url);
        }

        return resultBody;
    }

    /** イベントを送信します */
    public final String sendEvent(final String eventCode, final String memberId) {
        // Event requests get no extra parameters, so the referrer is not attached here.
        final TrackingUrl url = buildRequestWithIds(EventType.event, ActionType.custom, eventCode, memberId, null);
        return sendRequest(url);
    }

    /** アプリの管理ステータスを取得します */
    public final String fetchStatus() {
        // The status request has no query and no encryption; it carries only the auth header added
        // in httpGet.
        final TrackingUrl url = new TrackingUrl(TrackingUrl.baseUrl() + EventType.status);
        return sendRequest(url);
    }

    /**
     * 通信ステータスと端末時刻を確認してリクエストを送信します.<br/>
     * 
     * @param url
     *            送信URL
     * @return レスポンスボディ
     */
    public final String sendRequest(final TrackingUrl url) {
        String resultBody = null;

        final SharedPreferences prefs = Prefs.getPreferences(context);
        final Time nowTime = new Time();
        nowTime.setToNow();

        // 端末時刻と通信ステータスのチェック
        final String packetStatusName = prefs.getString("packetStatus", ServiceState.active.name());
        // Only the exact name of ServiceState.stop blocks sending; a missing preference counts as
        // active.
        if (!ServiceState.stop.name().equals(packetStatusName)) {
            // Requests are skipped while the device clock's year is not past the cutoff, for
            // example on a device whose clock has not been set.
            if (nowTime.year > 2010) {
                resultBody = httpGet(url);
            }
        }

        // A null result means the send was skipped. A completed request gives a string, which is
        // empty when the body has no lines.
        return resultBody;
    }

    /**
     * HTTP通信メソッド.<br/>
     * 
     * @param trackingUrl
     *            送信URL
     * @return レスポンスボディ
     */
    private String httpGet(final TrackingUrl trackingUrl) {
        HttpURLConnection conn;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        final StringBuilder sb = new StringBuilder();

        Logger2.debug("Request URL", trackingUrl.toUrl());

        try {
            final URL url = new URL(trackingUrl.toUrl());
            conn = (HttpURLConnection) url.openConnection();
            // Timeouts are in milliseconds: 1.5 s to connect and 3 s for each read.
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(3000);
            // The access code is sent as an "auth" header as well as inside the encrypted
            // parameters.
            conn.setRequestProperty("auth", Prefs.getPrefString(context, PrefKey.AccessCode));
            // getResponseMessage already performs the request, so the connect call that follows
            // finds the connection open and does nothing.
            conn.getResponseMessage();
            conn.connect();

            // getInputStream throws an IOException for HTTP error statuses, so a 4xx or 5xx reply
            // ends as the RuntimeException below rather than as a returned body.
            isr = new InputStreamReader(conn.getInputStream());
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets "\n" appended, so a non-empty result always ends with a newline.
                sb.append(line + "\n");
            }

            final String resBody = sb.toString();
            Logger2.debug("Http Status Code", String.valueOf(conn.getResponseCode()));
            Logger2.debug("Http Response Size", String.valueOf(resBody.length()));
            Logger2.verbose("Http Response Body", resBody);

            return resBody;
        } catch (final Exception e) {
            // Every failure, from a malformed URL to a timeout, is rethrown unchecked; the task
            // classes catch it.
            throw new RuntimeException(e);
        } finally {
            // A failure while closing is only logged; it does not replace the returned body or the
            // exception already thrown.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (isr != null) {
                    isr.close();
                }
            } catch (final IOException e) {
                Logger2.error("Stream Close", "Fail", e);
            }
        }
    }

    /**
     * API送信URLを生成します.
     *  
     */
    public final TrackingUrl buildRequest(final EventType eventType, final ActionType actionType,
            final Map<String, String> params) {
        // Track requests come through here with no event code and no member id.
        return buildRequestWithIds(eventType, actionType, null, null, params);
    }

    private TrackingUrl buildRequestWithIds(final EventType eventType, final ActionType actionType,
            final String eventCode, final String memberId, final Map<String, String> params) {
        // REST URLを作成
        final TrackingUrl url = new TrackingUrl(TrackingUrl.baseUrl() + eventType.name());

        // Parameters are gathered in a TrackingUrl with no base, so toParamString yields bare
        // "k=v&k=v" for encryption.
        final TrackingUrl paramUrl = new TrackingUrl();
        try {
            // 公開パラメータ
            paramUrl.putParam("accessCode", UrlCodec.encode(Prefs.getPrefString(context, PrefKey.AccessCode)));
            // アクションパラメータ
            paramUrl.putParam("eventType", UrlCodec.encode(actionType.name()));
            // Null or empty values, such as eventCode and memberId on a track, are dropped by
            // putParam.
            paramUrl.putParam("eventCode", UrlCodec.encode(eventCode));
            // 共通情報
            paramUrl.putParam("udid", UrlCodec.encode(TrackingUrl.getUdid(context)));
            paramUrl.putParam("deviceName", UrlCodec.encode(Build.MODEL));
            paramUrl.putParam("deviceType", UrlCodec.encode("android"));
            paramUrl.putParam("osVersion", UrlCodec.encode(Build.VERSION.RELEASE));
            paramUrl.putParam("countryCode", UrlCodec.encode(Locale.getDefault().getCountry()));
            paramUrl.putParam("languageCode", UrlCodec.encode(Locale.getDefault().getLanguage()));
            paramUrl.putParam("appVersion", UrlCodec.encode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName));
            paramUrl.putParam("memberId", UrlCodec.encode(memberId));
            paramUrl.putParam("sdkVersion", UrlCodec.encode("4.12.3"));

            final IdType idType = DeviceIds.getIdType(context);
            // udidType names the single id type that DeviceIds selects; the id itself is the udid
            // parameter above.
            if (IdType.imei.equals(idType)) {
                // IMEIのみ送信
                paramUrl.putParam("udidType", UrlCodec.encode(IdType.imei.getValue()));
            } else if (IdType.uuid.equals(idType)) {
                // UUIDのみ送信
                paramUrl.putParam("udidType", UrlCodec.encode(IdType.uuid.getValue()));
            } else if (IdType.androidId.equals(idType)) {
                // ANDROID IDのみ送信
                paramUrl.putParam("udidType", UrlCodec.encode(IdType.androidId.getValue()));
            } else if (IdType.macAddress.equals(idType)) {
                // MACADDRESSのみ送信
                paramUrl.putParam("udidType", UrlCodec.encode(IdType.macAddress.getValue()));
            } else if (IdType.odin.equals(idType)) {
                // ODINのみ送信
                paramUrl.putParam("udidType", UrlCodec.encode(IdType.odin.getValue()));
            } else if (IdType.all.equals(idType)) {
                // すべて送信
                paramUrl.putParam("udidType", UrlCodec.encode(IdType.imei.getValue()));

                // With IdType.all, udidType still reports imei, and each id type is added under
                // its own key. putParam drops any value that is empty after encoding.
                paramUrl.putParam("imei", UrlCodec.encode(DeviceIds.getDeviceIdOfType(context, IdType.imei)));
                paramUrl.putParam("uuid", UrlCodec.encode(DeviceIds.getDeviceIdOfType(context, IdType.uuid)));
                paramUrl.putParam("androidId",
                        UrlCodec.encode(DeviceIds.getDeviceIdOfType(context, IdType.androidId)));
                paramUrl.putParam("macAddress",
                        UrlCodec.encode(DeviceIds.getDeviceIdOfType(context, IdType.macAddress)));
                paramUrl.putParam("odin", UrlCodec.encode(DeviceIds.getDeviceIdOfType(context, IdType.odin)));
            } else {
                // 不明
                paramUrl.putParam("udidType", IdType.imei.getValue());
            }
            // udidHash carries OnOff's text for whether DeviceIds reports hashing enabled.
            paramUrl.putParam("udidHash", UrlCodec.encode(OnOff.toOnOff(DeviceIds.isHashEnabled(context))));

            if (params != null) {
                for (final Map.Entry<String, String> e : params.entrySet()) {
                    // Extra parameters are added as given, without another encode. A key that
                    // matches a built-in one replaces it.
                    paramUrl.putParam(e.getKey(), e.getValue());
                }
            }

            // パラメータデータを暗号化
            url.putParam("xa", UrlCodec.encode(Hashing.aesEncrypt(paramUrl.toParamString())));
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package while reading versionName becomes an unchecked exception with a
            // fixed message.
            throw new RuntimeException("\u30a2\u30d7\u30ea\u306e\u30d0\u30fc\u30b8\u30e7\u30f3\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f");
        }

        return url;
    }

    private Map<String, String> singleParam(final String key, final String value) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put(key, UrlCodec.encode(value));

        return params;
    }

    private Map<String, String> getReferrerParams() {
        final SharedPreferences prefs = Prefs.getPreferences(context);
        final String referrer = prefs.getString("Referrer", "");
        Map<String, String> params = null;
        // A missing or empty Referrer preference yields null, and the caller then adds no extra
        // parameters.
        if (referrer == null || referrer.length() == 0) {
        } else {
            // The stored Referrer, already encoded by AdStoreInstallReceiver.parseReferrer, is
            // prefixed with "referrer=" and passed through UrlCodec.encode again as publisherKey.
            params = singleParam("publisherKey", "referrer=" + prefs.getString("Referrer", ""));
        }

        return params;
    }
}
