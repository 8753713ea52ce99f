/*
 * Declares three lifecycle hooks an action reports through: start, cancel and finish.
 */
package com.peltanix.snapdish.libs;

public interface ActionCallback {

    public void start();
    public void cancel();
	public void finish();

}
