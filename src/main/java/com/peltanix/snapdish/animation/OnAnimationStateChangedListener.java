/*
 * Single-method callback notified once something has finished.
 */
package com.peltanix.snapdish.animation;

public interface OnAnimationStateChangedListener {
    public void onFinished();
}
