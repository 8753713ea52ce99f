/*
 * Abstract callback that receives the Followable whose follow type was just changed.
 */
package com.peltanix.snapdish.ui;

import com.peltanix.snapdish.model.Followable;

/**
 * Told by FollowButton when the follow state of a target has changed.
 */
public abstract class FollowStatusListener {

    public abstract void onFollowChanged(Followable followable);
}
