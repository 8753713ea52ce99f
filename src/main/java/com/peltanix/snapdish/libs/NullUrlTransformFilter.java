package com.peltanix.snapdish.libs;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * TransformFilter for Linkify that turns every matched URL into an empty string
 *
 */
final class NullUrlTransformFilter implements Linkify.TransformFilter {

    @Override
    public final String transformUrl(Matcher matcher, String url) {
        // Every matched link target becomes the empty string, so the link text stays but points
        // nowhere.
        return "";
    }
}
