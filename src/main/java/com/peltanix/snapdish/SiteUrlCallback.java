/*
 * Receives the URL of a site the user selected.
 */
package com.peltanix.snapdish;

public interface SiteUrlCallback {
    public void onUrlSelected(String url);
}
