/*
 * Plain holder of one tagged person's fields, set and read field by field by other code, with no
 * behaviour of its own.
 */
package com.peltanix.snapdish;

/**
 * One "with whom" entry of a post, read from the tab-separated form of a GourmetFriend (type, id,
 * full name, account name, image url); UploadTask sends it under "ww".
 */
class TaggedUser
{
    public String type;

    public String userId;

    public String name;

    public String screenName;

    public String imageUrl;
}
