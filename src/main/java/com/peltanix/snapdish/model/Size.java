package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * bulk model entity to contain some stuff for the json file
 */
public class Size
{
    /**
     * Maps "h" and "w" from JSON; no accessors exist.
     */
    @SerializedName("h")
    private int height;
    @SerializedName("w")
    private int width;
}
