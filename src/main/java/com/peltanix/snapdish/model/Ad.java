/*
 * Read-only Gson model of a text ad; each field maps to the JSON key in its annotation and is null
 * when that key is absent.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * Text ad attached to a dish ("ads"): a title, two lines of copy, the link it opens and the
 * shorter form of that link shown to the user.
 */
public class Ad {

    @SerializedName("title")
    private String title;

    @SerializedName("line1")
    private String line1;

    @SerializedName("line2")
    private String line2;

    @SerializedName("url")
    private String url;

    /**
     * Short link text for display, separate from url, which is the address actually opened.
     */
    @SerializedName("display_url")
    private String displayUrl;

    public String getTitle() {
        return title;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }
}
