/*
 * Assembles request URLs from a base string plus a map of parameters, joined as key=value pairs
 * with "&". Values are stored as given, so callers encode them first. putParam ignores null and
 * empty values, and a repeated key replaces the earlier value. toUrl needs a base and adds "?" or
 * "&" before the pairs; toParamString gives the bare pairs that serve as the encrypted payload.
 */
package jp.melviria.tracking.android;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import jp.melviria.tracking.android.config.ConfigKey;
import jp.melviria.tracking.android.util.DeviceIds;

/**
 * イベントAPIのURL組み立てクラス.
 * 
 */
public class TrackingUrl implements Serializable {

    /** ベースURL */
    public static final String BASE_URL = "https://" + ConfigKey.domain.getValue() + "/app/";

    /**
     * The base URL requests go to: the system property snapdish.adstore.url, when set, replaces
     * the scheme and host (a stand-in on a loopback port); unset, BASE_URL.
     */
    static String baseUrl() {
        final String host = System.getProperty("snapdish.adstore.url");
        return host == null ? BASE_URL : host + "/app/";
    }

    /** URLベース文字列 */
    private String baseUrl = null;

    /** 送信用のパラメータ */
    private Map<String, String> params = new HashMap<String, String>();

    public TrackingUrl() {
    }

    public TrackingUrl(final String targetUrl) {
        this.baseUrl = targetUrl;
    }

    public final void putParam(final String key, final String value) {
        // null or 空文字
        if (value != null && value.length() > 0) {
            params.put(key, value);
        }
    }

    /**
     * ベースURLにパラメータを付加したURLを返します。
     */
    public final String toUrl() {
        // Only instances built with the no-argument constructor lack a base, and toUrl throws for
        // them.
        if (baseUrl == null) {
            throw new RuntimeException("URL\u306e\u5165\u529b\u304c\u3042\u308a\u307e\u305b\u3093");
        }
        return appendParams(baseUrl);
    }

    /**
     * このクラスで生成したオプションパラメータのラベルと値を繋げて文字列として生成します。
     * 
     * @return 文字列に置き換えたURL
     */
    public final String toParamString() {
        return appendParams("");
    }

    private String appendParams(final String baseurl_) {
        // パラメータRESTと組み合わせる
        final StringBuffer sb = new StringBuffer(baseurl_);

        // With no parameters the base comes back unchanged, with no "?".
        if (params.size() > 0) {
            // パラメータ & か ？の送信を切り替える
            if (baseurl_ != null && baseurl_.length() > 0) {
                // A base that already has a query gets "&", and any other non-empty base gets "?".
                // An empty base, as from toParamString, gets neither.
                if (baseurl_.indexOf("?") > 0) {
                    sb.append("&");
                } else {
                    sb.append("?");
                }
            }

            // Pairs follow HashMap iteration order, so the parameter order is not fixed.
            for (final String key : params.keySet()) {
                final String value = params.get(key);
                sb.append(key); // key
                sb.append("="); // =
                sb.append(value); // value
                sb.append("&"); // &
            }
            sb.delete(sb.length() - 1, sb.length()); // 最後を削除
        }

        return sb.toString();
    }

    /**
     * Delegates to DeviceIds.getDeviceId; the id it returns becomes the "udid" parameter.
     */
    public static final String getUdid(final Context context) {
        final String udid = DeviceIds.getDeviceId(context);
        return udid;
    }

}
