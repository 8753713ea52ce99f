/*
 * Concrete FollowStatusListener with an empty onFollowChanged, usable as it is when no reaction to
 * a change is needed.
 */
package com.peltanix.snapdish.ui;

import com.peltanix.snapdish.model.Followable;

/**
 * FollowStatusListener that does nothing; subclasses override onFollowChanged for what they need.
 */
public class NoOpFollowCallback extends FollowStatusListener {

    @Override
    public void onFollowChanged(Followable followable) {
    }
}
