/*
 * Enum of the Facebook permissions the app uses, each with its Graph name and whether login must
 * request it as read or publish. fromString maps a Graph name back to the constant and rejects
 * unknown names.
 */
package com.peltanix.snapdish.social.facebook;

import com.facebook.internal.LoginAuthorizationType;

/**
 * Facebook permissions the app asks for, with their Graph names. The type tells whether a login
 * has to ask for it as a read or as a publish permission.
 */
public enum Permissions {
    /**
     * READ permissions are asked for in a read login.
     */
    EMAIL("email", LoginAuthorizationType.READ),
    USER_FRIENDS("user_friends", LoginAuthorizationType.READ),
    /**
     * Its Graph name publish_actions is what publishGraphAction checks in the current token.
     */
    PUBLISH_ACTION("publish_actions", LoginAuthorizationType.PUBLISH),
    MANAGE_PAGES("manage_pages", LoginAuthorizationType.PUBLISH);

    private final String value;
    private final LoginAuthorizationType type;

    Permissions(String value, LoginAuthorizationType type) {
        this.value = value;
        this.type = type;
    }

    /**
     * Finds the permission by its Graph name.
     *
     * @throws IllegalArgumentException for a name that is not listed here.
     */
    public static Permissions fromString(String value) {
        // Linear scan over the four constants, comparing Graph names exactly and case-sensitively.
        for (Permissions permission : Permissions.values()) {
            if (permission.getValue().equals(value)) {
                return permission;
            }
        }
        // A null or unlisted name throws, so a caller passing server data must catch the
        // exception.
        throw new IllegalArgumentException("Unknown Facebook permission: " + value);
    }

    public String getValue() {
        return value;
    }

    public LoginAuthorizationType getType() {
        return type;
    }
}
