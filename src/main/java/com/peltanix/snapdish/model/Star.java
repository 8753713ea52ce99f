/*
 * Deprecated record of whether a user and a dish are starred, read from the JSON keys u and d.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * Representation of what a user has starred
 */
@Deprecated
public class Star
{
    @SerializedName("u")
    private boolean userStarred;
    @SerializedName("d")
    private boolean dishStarred;

    public Star()
    {
        // These assignments match Java's default for boolean fields, so both flags start unset.
        super();
        this.userStarred = false;
        this.dishStarred = false;
    }

    public boolean isUserStarred()
    {
        return userStarred;
    }

    public void setUserStarred(boolean userStarred)
    {
        this.userStarred = userStarred;
    }

    public boolean isDishStarred()
    {
        return dishStarred;
    }

    public void setDishStarred(boolean dishStarred)
    {
        this.dishStarred = dishStarred;
    }
}
