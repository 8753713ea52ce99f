/*
 * Declares the three outcomes a login reports: failure, cancel and success.
 */
package com.peltanix.snapdish.connection;

public interface LoginCallbacks {
    public abstract void onLoginFailure();

    public abstract void onLoginCancel();

    public abstract void onLoginSuccess();
}
