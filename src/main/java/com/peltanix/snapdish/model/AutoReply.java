/*
 * Read-only Gson model of an automatic comment reply: an on/off flag and its message text.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's automatic reply to comments ("auto_reply" on a dish or user): whether it is switched on
 * and the message it posts.
 */
public class AutoReply {

    /**
     * False when the key is missing, since Gson leaves the primitive at its default.
     */
    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("message")
    private String message;

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }
}
