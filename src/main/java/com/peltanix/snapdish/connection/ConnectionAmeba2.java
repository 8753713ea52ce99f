/*
 * Overrides only the view setup, to set the service name and type; it does not call the parent's
 * setupViews.
 */
package com.peltanix.snapdish.connection;

/**
 * Ameba blog settings built from the values ConnectionAmeba stored, the same way ConnectionLivedoor2
 * builds livedoor's, with no login form.
 */
public class ConnectionAmeba2 extends ConnectionLivedoor2 {
	@Override
	protected void setupViews() {
		serviceName = "Amebaブログ";
		serviceType = "ameba";
	}
}
