package com.peltanix.snapdish.model;

import com.google.gson.a.b_2;

/**
 * Shared base for notification targets: one dish, one user, a creation time.
 */
public class EventTarget {

    @b_2(a = "did")
    private Guid dishId;

    @b_2(a = "p")
    protected DateWrapper createdAt;

    @b_2(a = "u")
    protected Guid userId;

    @b_2(a = "nm")
    protected String userFullName;

    @b_2(a = "sn")
    protected String userAccountName;

    protected User user;

    /**
     * Builds the user once from the flat fields and caches it; later field changes are not
     * reflected.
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
     * Returns null when no dish id was sent.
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
