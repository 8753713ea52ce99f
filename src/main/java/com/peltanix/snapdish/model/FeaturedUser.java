/*
 * Represents a user shown in a featured list, read from short JSON keys and usable wherever a
 * Followable is expected. It carries names, id, follow type, dish ids, a tag, points and three
 * badge flags. From these it derives a display name and a single user category. Name fields start
 * as empty strings and badge flags as false when the JSON omits them.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

public class FeaturedUser implements Followable {

    @SerializedName("sn")
    protected String accountName = "";

    @SerializedName("nm")
    protected String fullName = "";

    @SerializedName("u")
    protected Guid guid;

    @SerializedName("fl")
    protected int followType = 2;

    @SerializedName("d")
    protected Guid[] dishIds;

    @SerializedName("tg")
    protected String tag;

    @SerializedName("pts")
    protected String points;

    @SerializedName("official")
    protected boolean official = false;

    @SerializedName("ribbon")
    protected boolean ribbon = false;

    @SerializedName("chef")
    protected boolean isChef = false;

    @Override
    public int getFollowType() {
        return followType;
    }

    @Override
    public void setFollowType(int followType) {
        this.followType = followType;
    }

    /**
     * Reports the User class's simple name rather than its own. A FollowEvent built from a
     * featured user therefore carries the same type as one built from a User.
     */
    @Override
    public String getType() {
        return User.class.getSimpleName();
    }

    public Guid[] getDishIds() {
        return dishIds;
    }

    public void setDishIds(Guid[] dishIds) {
        this.dishIds = dishIds;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Returns fullName unless it is null or empty; then the account name.
     */
    public String getFullOrAccountName() {
        return (fullName != null && !fullName.isEmpty()) ? fullName : accountName;
    }

    public Guid getGuid() {
        return guid;
    }

    public void setGuid(Guid guid) {
        this.guid = guid;
    }

    /**
     * Returns null instead of throwing when no guid is set.
     */
    @Override
    public String getId() {
        return (guid != null) ? guid.getOid() : null;
    }

    public void setId(String id) {
        this.setGuid(new Guid(id));
    }

    public boolean hasRibbon() {
        return ribbon;
    }

    public void setHasRibbon(boolean ribbon) {
        this.ribbon = ribbon;
    }

    public boolean isChef() {
        return isChef;
    }

    public void setIsChef(boolean chef) {
        isChef = chef;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    /**
     * Picks one category by precedence: official, then chef, then ribbon. For example, a user with
     * both chef and ribbon set is CHEF, and one with no flags is STANDARD.
     */
    public User.Type getUserType() {
        return isOfficial() ? User.Type.OFFICIAL : isChef() ? User.Type.CHEF : hasRibbon() ? User.Type.RIBBON : User.Type.STANDARD;
    }
}
