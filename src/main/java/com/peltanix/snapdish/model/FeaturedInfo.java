/*
 * Describes a featured item read from short JSON keys: colored title, subtitle and description
 * texts, an image URL and a type string. Apart from getKey, the members only get and set fields.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

public class FeaturedInfo {

    @SerializedName("nm1")
    protected ColoredText title;

    @SerializedName("nm2")
    protected ColoredText subtitle;

    @SerializedName("dsc")
    protected ColoredText description;

    @SerializedName("img")
    protected String imageUrl;

    @SerializedName("tp")
    protected String type;

    /**
     * Uses the title body as the key, so two items with the same title text share a key. Returns
     * null when there is no title.
     */
    public String getKey() {
        return (title != null) ? title.getBody() : null;
    }

    public ColoredText getTitle() {
        return title;
    }

    public void setTitle(ColoredText title) {
        this.title = title;
    }

    public ColoredText getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(ColoredText subtitle) {
        this.subtitle = subtitle;
    }

    public ColoredText getDescription() {
        return description;
    }

    public void setDescription(ColoredText description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
