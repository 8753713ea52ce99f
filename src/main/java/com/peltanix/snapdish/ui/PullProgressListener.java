/*
 * One callback, called with a distance in pixels rather than a fraction.
 */
package com.peltanix.snapdish.ui;

/**
 * Told by an OverScrollView how far its content is pulled down past the top, in pixels.
 */
public interface PullProgressListener {
    void onPullProgress(float progress);
}
