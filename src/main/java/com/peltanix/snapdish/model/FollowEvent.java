/*
 * Records a follow-state change for a followable item: its id, its type string, the new follow
 * type and the time of the change.
 */
package com.peltanix.snapdish.model;

import java.util.Date;

public class FollowEvent implements Followable {

    private String mId;
    private String mType;
    private int mFollowType;
    private Date mUpdatedAt;

    /**
     * Copies the id and type from followable, so later changes to it are not reflected, and stamps
     * the current time.
     */
    public FollowEvent(int followType, Followable followable) {
        this(followable.getId(), followable.getType(), followType, new Date());
    }

    public FollowEvent(String id, String type, int followType, Date updatedAt) {
        mId = id;
        mType = type;
        mFollowType = followType;
        mUpdatedAt = updatedAt;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public int getFollowType() {
        return mFollowType;
    }

    @Override
    public void setFollowType(int followType) {
        mFollowType = followType;
    }

    @Override
    public String getType() {
        return mType;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }
}
