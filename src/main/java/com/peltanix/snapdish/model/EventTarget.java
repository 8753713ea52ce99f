/*
 * Holds the dish, time and user that a notification refers to. The user fields stay flat as in the
 * JSON and are assembled into a User on demand.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

public class EventTarget {

    @SerializedName("did")
    private Guid dishId;

    @SerializedName("p")
    protected DateWrapper createdAt;

    @SerializedName("u")
    protected Guid userId;

    @SerializedName("nm")
    protected String userFullName;

    @SerializedName("sn")
    protected String userAccountName;

    protected User user;

    /**
     * Builds the User once from the flat fields and caches it in a protected field that
     * EventNotice also fills.
     */
    public User getUser() {
        if (user == null) {
            user = new User();
            user.setGuid(userId);
            user.setFullName(userFullName);
            user.setAccountName(userAccountName);
        }
        return user;
    }

    /**
     * Returns the dish oid, or null when "did" was absent.
     */
    public String getDishId() {
        return dishId != null ? dishId.getOid() : null;
    }

    public void setDishId(String id) {
        this.dishId = new Guid(id);
    }

    public DateWrapper getCreatedAt() {
        return createdAt;
    }
}
