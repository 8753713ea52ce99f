/*
 * Stand-in for the Evernote SDK for Android (AuthenticationResult), which no registry serves:
 * never created, as sign-in never succeeds.
 */
package com.evernote.client.android;

public class AuthenticationResult {

    private final int userId;

    AuthenticationResult(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
