/*
 * Stand-in for Google Analytics v3 (libGoogleAnalyticsServices, MapBuilder), which no registry
 * serves: builds the hit parameter map (Measurement Protocol names with a leading "&").
 */
package com.google.analytics.tracking.android;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> map = new HashMap<String, String>();

    public MapBuilder() {
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder()
                .set("&t", "event")
                .set("&ec", category)
                .set("&ea", action)
                .set("&el", label)
                .set("&ev", value != null ? value.toString() : null);
    }

    /** A null value removes the parameter. */
    public MapBuilder set(String key, String value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return this;
    }

    public MapBuilder setAll(Map<String, String> params) {
        if (params != null) {
            map.putAll(params);
        }
        return this;
    }

    /** Copies the utm_* campaign parameters (and gclid) of the URL's query into the map. */
    public MapBuilder setCampaignParamsFromUrl(String url) {
        if (url == null) {
            return this;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return this;
        }
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = decode(pair.substring(0, eq));
            String value = decode(pair.substring(eq + 1));
            if ("utm_campaign".equals(key)) {
                set("&cn", value);
            } else if ("utm_source".equals(key)) {
                set("&cs", value);
            } else if ("utm_medium".equals(key)) {
                set("&cm", value);
            } else if ("utm_term".equals(key)) {
                set("&ck", value);
            } else if ("utm_content".equals(key)) {
                set("&cc", value);
            } else if ("utm_id".equals(key)) {
                set("&ci", value);
            } else if ("gclid".equals(key)) {
                set("&gclid", value);
            }
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
