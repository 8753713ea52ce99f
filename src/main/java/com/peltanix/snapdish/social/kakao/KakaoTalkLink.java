/*
 * Each caller gets a new KakaoTalkLink around the KakaoLink instance for its context. The
 * availability check and the sending of an app link are passed to that instance unchanged, and the
 * wrapper keeps no state beyond that one reference.
 */
package com.peltanix.snapdish.social.kakao;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * App link to KakaoTalk. The link itself is built and sent by KakaoLink (kakaolink scheme).
 */
public class KakaoTalkLink {
    private KakaoLink link;

    private KakaoTalkLink(Context context) {
        this.link = KakaoLink.getInstance(context);
    }

    public static KakaoTalkLink getLink(Context context) {
        return new KakaoTalkLink(context);
    }

    public boolean isAvailable() {
        return link.isAvailable();
    }

    public void sendAppLink(Activity currentActivity, String url, String message, String appId, String appVer, String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) {
        link.send(currentActivity, url, message, appId, appVer, appName, encoding, metaInfoArray);
    }
}
