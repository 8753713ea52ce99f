/*
 * Contract for followable items: a type, an id, and a follow state using the three constants
 * below.
 */
package com.peltanix.snapdish.model;

public interface Followable {
    int FOLLOW_TYPE_NOT_FOLLOWING = 0;
    int FOLLOW_TYPE_FOLLOWING = 1;
    int FOLLOW_TYPE_SELF = 2;

    public String getType();

    public String getId();

    public int getFollowType();

    public void setFollowType(int followType);
}
