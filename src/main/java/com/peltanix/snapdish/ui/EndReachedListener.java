/*
 * Paging callback with no arguments, so the receiver decides what to load next.
 */
package com.peltanix.snapdish.ui;

/**
 * Told by a list adapter when its last row comes into view, so the owner can load the next page.
 */
public interface EndReachedListener {
    void onEndReached();
}
