/*
 * Gson model that holds an epoch-millisecond timestamp and hands it out as a long or as a Date.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Wraps a point in time that arrives in JSON as {"$date": <epoch milliseconds>}, the form
 * UploadTask also writes for the same keys.
 */
public class DateWrapper {

    /**
     * 0 when the key is missing, and getDate then returns the start of the epoch.
     */
    @SerializedName("$date")
    private long date;

    /**
     * Epoch time in milliseconds.
     */
    public long getTimestamp() {
        return date;
    }

    public Date getDate() {
        return new Date(date);
    }
}
