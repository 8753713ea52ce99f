package com.peltanix.snapdish.social.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoLink {
    private static KakaoLink instance = null;

    private static String apiVersion = "2.0";
    private static String linkScheme = "kakaolink://sendurl";
    private static Charset charset = Charset.forName("UTF-8");
    private static String charsetName = charset.name();

    private Context context;
    private String linkUrl;

    private KakaoLink(Context context) {
        this.context = context;
        this.linkUrl = buildBaseUrl();
    }

    public static KakaoLink getInstance(Context context) {
        // Returns the stored instance when one is set, otherwise a new object built with the given
        // context.
        return instance != null ? instance : new KakaoLink(context);
    }

    public void send(Activity currentActivity, String prefix, String msgText, String key, String version, String label, String encoding, ArrayList<Map<String, String>> metaInfoArray) {
        // metaInfoArray is not checked here; a null list fails later in appendMetaInfo with a
        // NullPointerException.
        if (isBlank(prefix) || isBlank(msgText) || isBlank(key) || isBlank(version) || isBlank(label) || isBlank(encoding)) {
            throw new IllegalArgumentException();
        }

        try {
            // Charset.forName throws an unchecked exception for an unknown or illegal encoding
            // name, which the catch below does not handle.
            if (charset.equals(Charset.forName(encoding))) {
                msgText = new String(msgText.getBytes(encoding), charsetName);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.linkUrl = buildBaseUrl();

        appendParam("url", prefix);
        appendParam("msg", msgText);
        appendParam("apiver", apiVersion);
        appendParam("appid", key);
        appendParam("appver", version);
        appendParam("appname", label);
        appendParam("type", "app");

        appendMetaInfo(metaInfoArray);
        openUrl(currentActivity, linkUrl);
    }

    public boolean isAvailable() {
        Uri storeUri = Uri.parse(linkScheme);
        Intent storeIntent = new Intent(Intent.ACTION_SEND, storeUri);
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, as
        // startActivity needs.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(storeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return null != resolveInfos && 0 < resolveInfos.size();
    }

    private void openUrl(Activity currentActivity, String linkUrl) {
        currentActivity.startActivity(new Intent(Intent.ACTION_SEND, Uri.parse(linkUrl)));
    }

    private boolean isBlank(String input) {
        return input == null || input.trim().length() == 0;
    }

    /**
     * Each pair ends with "&", so the next pair or metainfo can follow directly; for example,
     * appendParam("msg", "a b") adds "msg=a+b&".
     */
    private void appendParam(String key, String rawValue) {
        try {
            String encodedValue = URLEncoder.encode(rawValue, charsetName);
            linkUrl += key + "=" + encodedValue + "&";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * A list holding one map {k=v} appends metainfo= followed by the URL-encoded form of
     * {"metainfo":[{"k":"v"}]}.
     */
    private void appendMetaInfo(ArrayList<Map<String, String>> metaInfoArray) {
        linkUrl += "metainfo" + "=";

        JSONObject metaContentJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (Map<String, String> metaInfoMap : metaInfoArray) {
                JSONObject metaInfoMapJson = new JSONObject();
                for (String key : metaInfoMap.keySet()) {
                    metaInfoMapJson.put(key, metaInfoMap.get(key));
                }
                jsonArray.put(metaInfoMapJson);
            }
            metaContentJson.put("metainfo", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String encodedString = URLEncoder.encode(metaContentJson.toString(), charsetName);
            linkUrl += encodedString;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private String buildBaseUrl() {
        return linkScheme + "?";
    }
}
