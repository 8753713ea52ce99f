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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Post link to KakaoStory, sent through the storylink scheme.
 */
public class KakaoStoryLink {
    /**
     * Sent as apiver with every post.
     */
    private static String apiVersion = "1.0";
    private static String linkScheme = "storylink://posting";
    private static Charset charset = Charset.forName("UTF-8");
    /**
     * Name form of the charset, for the String and URLEncoder methods that take a charset name.
     */
    private static String charsetName = charset.name();

    private Context context;
    private String linkUrl;

    /**
     * Private; instances come only from getLink.
     */
    private KakaoStoryLink(Context context) {
        this.context = context;
        // The URL starts as the bare scheme plus ?, which appendParam relies on to place the first
        // parameter.
        this.linkUrl = buildBaseUrl();
    }

    public static KakaoStoryLink getLink(Context context) {
        return new KakaoStoryLink(context);
    }

    public void sendPost(Activity currentActivity, String post, String appId, String appVer, String appName, String encoding, Map<String, Object> urlInfo) {
        // Every text argument is required; a null, empty or whitespace-only one throws before
        // anything is built. urlInfo alone may be null.
        if (isBlank(post) || isBlank(appId) || isBlank(appVer) || isBlank(appName) || isBlank(encoding)) {
            throw new IllegalArgumentException();
        }

        try {
            // Only when encoding names UTF-8 does the post go through a UTF-8 round trip;
            // Charset.forName throws an unchecked exception for an unknown name, and that is not
            // caught here.
            if (charset.equals(Charset.forName(encoding))) {
                post = new String(post.getBytes(encoding), charsetName);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reset, so a second sendPost on the same object does not append to the previous URL.
        this.linkUrl = buildBaseUrl();

        appendParam("post", post);
        appendParam("appid", appId);
        appendParam("appver", appVer);
        appendParam("apiver", apiVersion);
        appendParam("appname", appName);
        // urlInfo is optional and, when present, is sent as one JSON string.
        if (urlInfo != null) {
            appendParam("urlinfo", new JSONObject(urlInfo).toString());
        }
        // Throws ActivityNotFoundException when no app handles the link, which isAvailable can
        // check beforehand.
        openUrl(currentActivity, linkUrl);
    }

    public boolean isAvailable() {
        Intent storyIntent = new Intent(Intent.ACTION_SEND, Uri.parse(linkScheme));
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(storyIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // True only if at least one activity accepts ACTION_SEND for the scheme as a default
        // match.
        return null != resolveInfos && 0 < resolveInfos.size();
    }

    private void openUrl(Activity currentActivity, String linkUrl) {
        currentActivity.startActivity(new Intent(Intent.ACTION_SEND, Uri.parse(linkUrl)));
    }

    private boolean isBlank(String input) {
        return input == null || input.trim().length() == 0;
    }

    private void appendParam(String key, String rawValue) {
        try {
            if (!linkUrl.endsWith("?")) {
                linkUrl += "&";
            }
            // URLEncoder uses form encoding, so a space becomes + and a non-ASCII character
            // becomes its UTF-8 %XX bytes.
            linkUrl += key + "=" + URLEncoder.encode(rawValue, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private String buildBaseUrl() {
        return linkScheme + "?";
    }
}
